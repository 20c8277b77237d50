package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import com.jcraft.jsch.ChannelSubsystem;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.jcraft.jsch.Session;

/**
 * The SSH server of the tests, on a free loopback port: SFTP subsystem, SCP, and a home folder per
 * user ("alice" and "bob"). A command starting with "sudo" stands for sudo starting sftp-server as
 * the user it names: it checks alice's password read from its input for "-S", asking again after a
 * wrong one (and refuses "sudo -n -u", which would need it), then serves SFTP from that user's
 * folder (through an SFTP connection of that user). Every command is recorded. The server's key is
 * known, as once accepted by the user: dir stands for the user's home while the server runs.
 */
public final class SshTestServer implements AutoCloseable {

    static final Map<String, String> PASSWORDS = Map.of("alice", "secret", "bob", "bob-pw");

    /** Who sudo runs as: "-u user" or "su [-] user". */
    private static final Pattern SUDO_USER = Pattern.compile("sudo .*(?:-u |su (?:- )?)(\\w+) .*");

    public final List<String> commands = new CopyOnWriteArrayList<>();

    public final Path aliceHome;

    public final Path bobHome;

    public final int port;

    /** The known_hosts file of the user's home. */
    public final Path knownHosts;

    private final String userHome = System.getProperty("user.home");

    private final SshServer sshd = SshServer.setUpDefaultServer();

    public SshTestServer(Path dir, Path authorizedKeys) throws Exception {
        // The server's debug log (through logback) would bury the test output
        ((ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("org.apache.sshd"))
            .setLevel(ch.qos.logback.classic.Level.WARN);
        aliceHome = Files.createDirectories(dir.resolve("alice"));
        bobHome = Files.createDirectories(dir.resolve("bob"));
        VirtualFileSystemFactory files = new VirtualFileSystemFactory();
        files.setUserHomeDir("alice", aliceHome);
        files.setUserHomeDir("bob", bobHome);
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey.ser")));
        sshd.setPasswordAuthenticator((user, password, session) -> password.equals(PASSWORDS.get(user)));
        sshd.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(authorizedKeys));
        sshd.setFileSystemFactory(files);
        sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        ScpCommandFactory scp = new ScpCommandFactory.Builder().build();
        sshd.setCommandFactory((channel, command) -> {
            commands.add(command);
            return command.startsWith("sudo ") ? new Sudo(command) : scp.createCommand(channel, command);
        });
        sshd.start();
        port = sshd.getPort();
        System.setProperty("user.home", dir.toString());
        knownHosts = Files.createDirectories(dir.resolve(".ssh")).resolve("known_hosts");
        Files.writeString(knownHosts, knownHost(sshd.getKeyPairProvider()));
    }

    /** @return the known_hosts line of this server with the key of keys */
    public String knownHost(KeyPairProvider keys) throws Exception {
        return "[127.0.0.1]:" + port + " " + PublicKeyEntry.toString(keys.loadKeys(null).iterator().next().getPublic()) + "\n";
    }

    /**
     * Writes a new private key (passphrase "key phrase") into dir, and its public key as the
     * authorized keys of the server started on dir.
     * @return the path of the private key
     */
    public static String writeKey(Path dir) throws Exception {
        KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
        pair.writePrivateKey(dir.resolve("id_rsa").toString(), "key phrase".getBytes(StandardCharsets.UTF_8));
        pair.writePublicKey(dir.resolve("authorized_keys").toString(), "test");
        return dir.resolve("id_rsa").toString();
    }

    @Override
    public void close() throws IOException {
        sshd.stop(true);
        System.setProperty("user.home", userHome);
    }

    /** A sudo command starting sftp-server as another user. */
    private final class Sudo implements Command {

        private final String command;

        private InputStream in;

        private OutputStream out;

        private OutputStream err;

        private ExitCallback exit;

        Sudo(String command) {
            this.command = command;
        }

        @Override
        public void setInputStream(InputStream in) {
            this.in = in;
        }

        @Override
        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        @Override
        public void setErrorStream(OutputStream err) {
            this.err = err;
        }

        @Override
        public void setExitCallback(ExitCallback exit) {
            this.exit = exit;
        }

        @Override
        public void start(ChannelSession channel, Environment env) {
            new Thread(this::run, "sudo").start();
        }

        private void run() {
            try {
                // As sudo, asks again after a wrong password, three times in all
                for (int tries = 1; command.contains(" -S "); tries++) {
                    err.write("[sudo] password for alice: ".getBytes(StandardCharsets.UTF_8));
                    err.flush();
                    StringBuilder line = new StringBuilder();
                    for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
                        line.append((char) c);
                    }
                    if (line.toString().equals(PASSWORDS.get("alice"))) {
                        break;
                    }
                    err.write((tries < 3 ? "Sorry, try again.\n" : "sudo: 3 incorrect password attempts\n")
                        .getBytes(StandardCharsets.UTF_8));
                    err.flush();
                    if (tries == 3) {
                        exit.onExit(1);
                        return;
                    }
                }
                if (command.startsWith("sudo -n -u ")) {
                    // As sudoers "alice ALL=(bob) ALL": sudo -u asks alice's password
                    err.write("sudo: a password is required\n".getBytes(StandardCharsets.UTF_8));
                    err.flush();
                    exit.onExit(1);
                    return;
                }
                Matcher m = SUDO_USER.matcher(command);
                m.matches();
                Session session = new JSch().getSession(m.group(1), "127.0.0.1", port);
                session.setPassword(PASSWORDS.get(m.group(1)));
                session.setConfig("StrictHostKeyChecking", "no");
                session.connect();
                ChannelSubsystem sftp = (ChannelSubsystem) session.openChannel("subsystem");
                sftp.setSubsystem("sftp");
                sftp.setInputStream(in, true);
                sftp.setOutputStream(out, true);
                sftp.connect();
                while (!sftp.isClosed()) {
                    Thread.sleep(20);
                }
                session.disconnect();
                exit.onExit(0);
            } catch (Exception e) {
                exit.onExit(1, e.toString());
            }
        }

        @Override
        public void destroy(ChannelSession channel) {
        }
    }
}

/*
 * Tests SFTP and SCP loading against SshTestServer on a loopback port, with one Log4j parser
 * registered for the class and log files written into two user homes. Before each test the stored
 * accounts are cleared, and the test adds one through account(), so passwords, keys and
 * passphrases come from the configuration and no dialog is needed. Files are loaded through a
 * manager from ManagerRegistry and LogFileLoader.load. The tests cover appended lines,
 * authentication by password and by key, directory tabs, listing a broken link, known host keys,
 * SCP and sudo commands recorded by the server, and the proxy exclusion list.
 */
package com.tortaria.logmx.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.managers.RemoteFileEntry;
import com.tortaria.logmx.mgr.managers.SFTPFileManager;

import unnamed.Log4jParserDescriptor;
import unnamed.LogFileTab;
import unnamed.PasswordConverter;
import unnamed.ProgressMonitor;
import unnamed.ProxySettings;
import unnamed.ProxySettingsProvider;
import unnamed.RegisteredParser;
import unnamed.SshAuthenticationException;
import unnamed.SshTestServer;
import unnamed.TabType;
import unnamed.UserAccount;

/**
 * SFTP and SCP files read from an SSH server on a loopback port, as the program opens them: a
 * manager from the registry for the URL, then LogFileLoader.load. Passwords, keys and
 * passphrases come from the stored accounts, so no dialog is shown.
 */
class SshManagersTest {

    static {
        // Headless mode, so authentication failures cannot turn into prompts.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Two Log4j entries; the second one's message is "Failed".
     */
    static final String LINES = "2024-01-31 10:15:30,123 [main] INFO  com.example.App - Started\n"
        + "2024-01-31 10:15:31,456 [main] ERROR com.example.App - Failed\n";

    @TempDir
    static Path dir;

    /**
     * Started once for all tests and closed after them.
     */
    static SshTestServer server;

    /**
     * Path string returned by SshTestServer.writeKey, stored in an account as the private key.
     */
    static String key;

    @BeforeAll
    static void startServer() throws Exception {
        AppConfig.load(dir.toString() + File.separator);
        // The only parser registered for this class; no test changes it.
        AppConfig.registeredParsers = List.of(new RegisteredParser(
            new Log4jParserDescriptor("%d [%t] %-5p %c - %m%n", Locale.US)));
        key = SshTestServer.writeKey(dir);
        server = new SshTestServer(dir, dir.resolve("authorized_keys"));
        Files.writeString(server.aliceHome.resolve("app.log"), LINES);
        // The second user's file differs from the first's only in its first message, so a sudo
        // read can be told apart.
        Files.writeString(server.bobHome.resolve("bob.log"), LINES.replace("Started", "Started as bob"));
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
    }

    @BeforeEach
    void noAccount() {
        // Each test starts with no stored accounts, so credentials from an earlier test cannot
        // apply.
        AppConfig.userAccounts = new ArrayList<>();
    }

    static void account(String protocol, String password, String key, String passphrase) {
        AppConfig.userAccounts.add(new UserAccount("127.0.0.1", "alice", protocol,
            (password == null) ? null : PasswordConverter.encode(password.toCharArray()), key,
            (passphrase == null) ? null : PasswordConverter.encode(passphrase.toCharArray())));
    }

    static List<LogEntry> load(String url) throws Exception {
        // A copy of the default encoding settings is passed, since load may write its detection
        // result into the settings.
        return new LogFileLoader().load(ManagerRegistry.getInstance().openManager(url), new ProgressMonitor(), false,
            EncodingSettings.DEFAULT.copy(), new LogFileTab(url, TabType.TYPE_FILE));
    }

    String url(String protocol, String file) {
        // The file part is a path relative to the user's remote home, such as "app.log".
        return protocol + "://alice@127.0.0.1:" + server.port + "/" + file;
    }

    @Test
    void sftpFileOpensWithTheStoredPasswordAndItsAppendedLinesAreRead() throws Exception {
        account("sftp", "secret", null, null);
        // The manager is created before the file exists on the server; the file only has to be
        // there when load runs.
        LogFileManager manager = ManagerRegistry.getInstance().openManager(url("sftp", "tail.log"));
        Files.writeString(server.aliceHome.resolve("tail.log"), LINES);
        List<LogEntry> entries = new LogFileLoader().load(manager, new ProgressMonitor(), false,
            EncodingSettings.DEFAULT.copy(), new LogFileTab("tail.log", TabType.TYPE_FILE));
        assertEquals(2, entries.size());
        assertEquals("Failed", entries.get(1).getMessage());

        // Auto-refresh reads what was appended from the size read, over the same connection
        long size = manager.getCurrentFileSize();
        Files.writeString(server.aliceHome.resolve("tail.log"), LINES + "appended line\n");
        // "appended line" plus its newline adds 14 bytes.
        assertEquals(size + 14, manager.getCurrentFileSize());
        // Read at the old end of file through the same manager.
        assertEquals("appended line", manager.readLineAtOffset(size).lineText);
        manager.releaseResources(false);
    }

    @Test
    void wrongStoredPasswordIsRefusedWithoutAskingWhenNoDialogCanShow() {
        account("sftp", "wrong", null, null);
        // The wrong stored password fails with SshAuthenticationException instead of a prompt.
        assertThrows(SshAuthenticationException.class, () -> load(url("sftp", "app.log")));
    }

    @Test
    void privateKeyWithItsStoredPassphrase() throws Exception {
        // No password: authentication uses the key file and the passphrase stored for it.
        account("sftp", null, key, "key phrase");
        assertEquals(2, load(url("sftp", "app.log")).size());
    }

    @Test
    void sftpDirectoryOpensAsOneTab() throws Exception {
        account("sftp", "secret", null, null);
        Path logs = Files.createDirectories(server.aliceHome.resolve("logs"));
        Files.writeString(logs.resolve("a.log"), FtpManagersTest.line("01", "a1") + FtpManagersTest.line("03", "a2"));
        Files.writeString(logs.resolve("b.log"), FtpManagersTest.line("02", "b1"));
        Files.writeString(logs.resolve("notes.txt"), "not a log\n");
        // Cleared so that the assertion below depends only on this directory load.
        AppConfig.lastManagersURL.clear();
        assertEquals(List.of("a1", "b1", "a2"),
            FtpManagersTest.messages(FtpManagersTest.loadDirectory(url("sftp-dir", "logs?f=*.log"))));
        // Its files leave the last URL of the SFTP file page alone
        assertNull(AppConfig.lastManagersURL.get(SFTPFileManager.class.getName()));
    }

    @Test
    void brokenLinkAfterAFolderIsListedAsAFile() throws Exception {
        account("sftp", "secret", null, null);
        Path links = Files.createDirectories(server.aliceHome.resolve("links"));
        // The link points to a file that does not exist.
        Files.createSymbolicLink(links.resolve("gone.log"), Path.of("missing.log"));
        SFTPFileManager manager = (SFTPFileManager) ManagerRegistry.getInstance().openManager(url("sftp", "links"));
        // Connects before the listing is requested.
        manager.preload();
        // The listing gives ".." first, then the link
        for (RemoteFileEntry entry : manager.listDirectory("/links")) {
            // Only ".." is a directory; the dangling link is listed as a file.
            assertEquals(entry.getName().equals(".."), entry.isDirectory(), entry.getName());
        }
        manager.releaseResources(false);
    }

    @Test
    void hostWithAnotherKeyThanTheKnownOneIsRefused() throws Exception {
        // The original known-hosts text, restored in the finally block.
        String known = Files.readString(server.knownHosts);
        // Replaces the known key with one from a newly generated provider, so the server's real
        // key no longer matches.
        Files.writeString(server.knownHosts, server.knownHost(new SimpleGeneratorHostKeyProvider(dir.resolve("other.ser"))));
        try {
            for (String protocol : new String[] { "sftp", "scp" }) {
                account(protocol, "secret", null, null);
                Exception refused = assertThrows(Exception.class, () -> load(url(protocol, "app.log")));
                // Both protocols refuse the connection with a host key change message.
                assertTrue(refused.getMessage().contains("HostKey has been changed"), refused.getMessage());
            }
        } finally {
            Files.writeString(server.knownHosts, known);
        }
    }

    @Test
    void scpFileIsCopied() throws Exception {
        account("scp", "secret", null, null);
        List<LogEntry> entries = load(url("scp", "app.log"));
        assertEquals(2, entries.size());
        // The server records each command it runs; SCP copies the file with "scp -p -f" and the
        // quoted name.
        assertTrue(server.commands.contains("scp -p -f 'app.log'"), server.commands.toString());
    }

    @Test
    void sudoReadsTheFileAsAnotherUser() throws Exception {
        account("sftp", "secret", null, null);
        // The program path that the sudo commands below run for this host.
        AppConfig.sftpServerBinFilelocations.put("127.0.0.1", "/usr/lib/openssh/sftp-server");
        // With us=s and pwd=true, sftp-server runs through "sudo -S -u" as the second user, and
        // the stored password is given to sudo.
        List<LogEntry> entries = load(url("sftp", "bob.log?us=s?nu=bob?pwd=true"));
        assertEquals("Started as bob", entries.get(0).getMessage());
        assertTrue(server.commands.contains("sudo -S -u bob \"/usr/lib/openssh/sftp-server\""), server.commands.toString());

        // sudo su, simulating a login, sudo asking no password
        assertEquals(2, load(url("sftp", "bob.log?us=ss?nu=bob?sim=true")).size());
        assertTrue(server.commands.contains("sudo -n su - bob -c \"/usr/lib/openssh/sftp-server\""), server.commands.toString());

        // sudo refusing: its message is given
        Exception refused = assertThrows(Exception.class, () -> load(url("sftp", "bob.log?us=s?nu=bob")));
        assertTrue(refused.getMessage().contains("sudo: a password is required"), refused.getMessage());
    }

    @Test
    void proxyIsLeftOutForTheNonProxyHosts() {
        ProxySettings saved = AppConfig.proxySettings;
        try {
            // A proxy on port 3128 with the exclusion list "*.lan|db1".
            AppConfig.proxySettings = new ProxySettings(true, "proxy", 3128, false, "", "", true, "*.lan|db1");
            // "logs.lan" matches "*.lan", so no proxy is returned.
            assertNull(ProxySettingsProvider.getProxySettings("logs.lan", "sftp", true, true));
            // "DB1" matches "db1" regardless of case.
            assertNull(ProxySettingsProvider.getProxySettings("DB1", "sftp", true, true));
            // "db12" matches no pattern, since "db1" is not a prefix match.
            assertEquals("proxy", ProxySettingsProvider.getProxySettings("db12", "sftp", true, true).getHost());
            // With the third argument false, the exclusion list is not applied and the proxy is
            // returned for "logs.lan".
            assertEquals("proxy", ProxySettingsProvider.getProxySettings("logs.lan", "sftp", false, true).getHost());
            // Default settings give no proxy for any host.
            AppConfig.proxySettings = new ProxySettings();
            assertNull(ProxySettingsProvider.getProxySettings("db12", "sftp", true, true));
        } finally {
            // Restores the global proxy settings for later tests.
            AppConfig.proxySettings = saved;
        }
    }
}

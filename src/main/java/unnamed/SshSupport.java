package unnamed;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Logger;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.Session;
import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.util.log.LogChannel;

/**
 * Shared set-up of the SSH layer (JSch) used by the SFTP and SCP managers.
 */
public final class SshSupport {

    private static final LogChannel log = LogChannel.getLogger("SSH");

    private static boolean initialized = false;

    private SshSupport() {
    }

    /**
     * Prepares the SSH library (logging, algorithms) once, before the first connection.
     */
    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        JSch.setLogger(new Logger() {
            @Override
            public boolean isEnabled(int level) {
                return level >= Logger.WARN || log.isLoggable(java.util.logging.Level.FINE);
            }

            @Override
            public void log(int level, String message) {
                log.debug("JSch: " + message);
            }
        });
        // Older servers (see SftpServerFinder) only know RSA keys signed with SHA-1, and DSA keys
        JSch.setConfig("server_host_key", JSch.getConfig("server_host_key") + ",ssh-rsa,ssh-dss");
        JSch.setConfig("PubkeyAcceptedAlgorithms",
                JSch.getConfig("PubkeyAcceptedAlgorithms") + ",ssh-rsa,ssh-dss");
    }

    /**
     * Returns the value of the JSch "PreferredAuthentications" setting: the authentication methods
     * to try, in order, with public key first when a private key is used.
     */
    public static String getPreferredAuthentications(boolean useKey) {
        return useKey ? "publickey,password" : "password";
    }

    /**
     * @return the user's known_hosts file, against which the servers' host keys are checked (read
     *         at each connection, so a home changed since start-up is followed)
     */
    public static String getKnownHostsFile() {
        return System.getProperty("user.home") + "/.ssh/known_hosts";
    }

    /**
     * Opens an authenticated SSH session (SCP manager): with the private key of the stored account
     * if it has one, the password or passphrase given by {@link SftpUserInfo}, and the proxy
     * settings.
     *
     * @throws SshAuthenticationException if the server refused the authentication
     */
    public static Session openSession(String user, String host, int port, String protocol,
            Class<? extends LogFileManager> managerClass) throws Exception {
        initialize();
        JSch jsch = new JSch();
        jsch.setKnownHosts(getKnownHostsFile());
        UserAccount account = EntryInterlacer.findPasswordEntry(host, user, protocol);
        boolean useKey = account != null && account.getPrivateKeyPath() != null;
        if (useKey) {
            jsch.addIdentity(account.getPrivateKeyPath());
        }
        Session session = jsch.getSession(user, host, port);
        SftpUserInfo userInfo = new SftpUserInfo(host, user, protocol, managerClass);
        session.setUserInfo(userInfo);
        session.setTimeout(AppConfig.cxTimeout * 1000);
        session.setConfig("StrictHostKeyChecking", "ask");
        session.setConfig("PreferredAuthentications", getPreferredAuthentications(useKey));
        ProxySettings proxy = ProxySettingsProvider.getProxySettings(host, protocol, true, true);
        if (proxy != null) {
            ProxyHTTP proxyHTTP = new ProxyHTTP(proxy.getHost(), proxy.getPort());
            if (proxy.useLogin()) {
                proxyHTTP.setUserPasswd(proxy.getLogin(), new String(PasswordConverter.decode(proxy.getPasswd())));
            }
            session.setProxy(proxyHTTP);
        }
        try {
            session.connect();
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            if (message.toLowerCase().contains("auth fail") || message.toLowerCase().contains("auth cancel")) {
                throw new SshAuthenticationException("Invalid login/password to connect to host \"" + host
                        + "\" as \"" + user + "\".", e);
            }
            throw new Exception("Unable to connect to host \"" + host + "\" on port " + port + ":\n" + message, e);
        }
        userInfo.onConnected();
        return session;
    }
}

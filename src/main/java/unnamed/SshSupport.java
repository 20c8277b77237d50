package unnamed;

/**
 * Shared set-up of the SSH layer (JSch) used by the SFTP and SCP managers.
 */
public final class SshSupport {

    private SshSupport() {
    }

    /**
     * Prepares the SSH library (logging, algorithms) once, before the first connection.
     */
    public static void initialize() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Returns the value of the JSch "PreferredAuthentications" setting: the authentication methods
     * to try, in order, with public key first when a private key is used.
     */
    public static String getPreferredAuthentications(boolean useKey) {
        throw new UnsupportedOperationException("unwritten");
    }
}

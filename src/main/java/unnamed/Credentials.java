package unnamed;

/**
 * Credentials for one protected account, as handed to a manager that connects to it.
 */
public final class Credentials {

    private final String host;
    private final String user;
    private final String protocol;
    private final char[] password;
    /** True when the password is used as typed, false when it was decoded from its stored form. */
    private final boolean plainPassword;
    private final String passphrase;
    /** True when the user asked to remember the password. */
    private final boolean remember;

    public Credentials(String host, String user, String protocol, char[] password, boolean plainPassword,
            String passphrase, boolean remember) {
        this.host = host;
        this.user = user;
        this.protocol = protocol;
        this.password = password;
        this.plainPassword = plainPassword;
        this.passphrase = passphrase;
        this.remember = remember;
    }

    public final String getHost() {
        return host;
    }

    public final String getUser() {
        return user;
    }

    public final String getProtocol() {
        return protocol;
    }

    public final char[] getPassword() {
        return password;
    }

    public final boolean isPlainPassword() {
        return plainPassword;
    }

    public final String getPassphrase() {
        return passphrase;
    }

    public final boolean isRemember() {
        return remember;
    }
}

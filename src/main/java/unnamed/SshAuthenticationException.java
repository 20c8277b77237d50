package unnamed;

/**
 * Thrown when an SSH server was reached but refused the authentication (wrong login, password or
 * key), so that callers can stop retrying instead of locking the account.
 */
public class SshAuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    public SshAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}

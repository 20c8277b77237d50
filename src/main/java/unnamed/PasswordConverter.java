package unnamed;

/**
 * Converts a password to the stored form kept in the preferences file (user accounts, proxy
 * password) and back.
 */
public final class PasswordConverter {

    private PasswordConverter() {
    }

    /** The stored form of password. */
    public static String encode(char[] password) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** The password of a stored form written by {@link #encode(char[])}. */
    public static char[] decode(String stored) {
        throw new UnsupportedOperationException("unwritten");
    }
}

package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Converts a password to the stored form kept in the preferences file (user accounts, proxy
 * password) and back. The stored form is the marker "b64:" followed by the Base64 of the
 * password's UTF-8 bytes: it keeps the password out of plain sight and holds none of the
 * characters that the stored formats use as delimiters, but it is no encryption.
 */
public final class PasswordConverter {

    /** Starts every stored form written by {@link #encode(char[])}. */
    private static final String MARKER = "b64:";

    private PasswordConverter() {
    }

    /** The stored form of password. */
    public static String encode(char[] password) {
        byte[] bytes = new String(password).getBytes(StandardCharsets.UTF_8);
        return MARKER + Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * The password of a stored form written by {@link #encode(char[])}. Text without the marker
     * (a password typed into the preferences file) is the password itself.
     */
    public static char[] decode(String stored) {
        if (!stored.startsWith(MARKER)) {
            return stored.toCharArray();
        }
        byte[] bytes = Base64.getDecoder().decode(stored.substring(MARKER.length()));
        return new String(bytes, StandardCharsets.UTF_8).toCharArray();
    }
}

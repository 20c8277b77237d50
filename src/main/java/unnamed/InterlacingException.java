package unnamed;

/**
 * Thrown when an entry cannot be placed among the entries of a merged tab because its absolute
 * date cannot be resolved.
 */
public class InterlacingException extends Exception {

    public InterlacingException(String message) {
        super(message);
    }

    public InterlacingException(String message, Throwable cause) {
        super(message, cause);
    }
}

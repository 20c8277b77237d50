package unnamed;

/**
 * Raised when a filter cannot be applied to the entries; its message is shown to the user.
 */
public class FilterException extends Exception {

    private static final long serialVersionUID = 1L;

    public FilterException(String message) {
        super(message);
    }
}

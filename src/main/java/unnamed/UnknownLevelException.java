package unnamed;

/**
 * Thrown when the user answers the prompt about an unknown log level found by a parser: the
 * subclasses tell whether to switch to the next parser or to abort the load.
 */
public class UnknownLevelException extends Exception {
    public UnknownLevelException() {
        super();
    }

    public UnknownLevelException(String message) {
        super(message);
    }
}

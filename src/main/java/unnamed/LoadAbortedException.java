package unnamed;

/**
 * Thrown when the load of a file is cancelled (by the user or after a read error) and no partial
 * load is kept.
 */
public class LoadAbortedException extends UnknownLevelException {
    public LoadAbortedException() {
        super();
    }

    public LoadAbortedException(String message) {
        super(message);
    }
}

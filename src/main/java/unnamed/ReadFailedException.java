package unnamed;

/**
 * Thrown when the manager could not read a line of the file (I/O error).
 */
public class ReadFailedException extends Exception {
    public ReadFailedException(Throwable cause) {
        super(cause);
    }
}

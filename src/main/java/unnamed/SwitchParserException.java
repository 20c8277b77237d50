package unnamed;

/**
 * Thrown while a parser is tried on a file when it does not fit the file (no entry found in the
 * first lines, or the user chose to switch parser): the next parser is tried.
 */
public class SwitchParserException extends UnknownLevelException {
    public SwitchParserException() {
        super();
    }

    public SwitchParserException(String message) {
        super(message);
    }
}

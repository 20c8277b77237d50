package unnamed;

/**
 * Thrown when, no parser fitting the file, the user chose to configure a parser instead of
 * opening the file as raw text.
 */
public class ParserConfigRequestedException extends Exception {
    public ParserConfigRequestedException() {
        super();
    }
}

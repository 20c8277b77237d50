package unnamed;

/**
 * Malformed JSON, or JSON that lacks what the reader expects (org.json's JSONException).
 */
public class JsonFormatException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JsonFormatException(final String message) {
        super(message);
    }
}

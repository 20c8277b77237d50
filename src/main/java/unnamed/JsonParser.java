package unnamed;

import java.io.Reader;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Reads one JSON value from text (org.json's JSONTokener).
 */
public class JsonParser {

    /** The text to read. */
    private final Reader reader;

    /**
     * @param reader the text to read
     */
    public JsonParser(final Reader reader) {
        this.reader = reader;
    }

    /**
     * @return the next value: a {@link DataBag}, a {@link JsonValue}, a String, a Number, a
     *         Boolean or <code>null</code>
     * @throws JsonFormatException when the text is not JSON
     */
    public Object parse() {
        try {
            return DataBag.wrap(new JSONTokener(reader).nextValue());
        } catch (final JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
    }
}

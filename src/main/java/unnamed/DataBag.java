package unnamed;

import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * JSON object: named values (org.json's JSONObject). A value is a String, a Number, a Boolean, an
 * enum (written as its name), a {@link DataBag} or a {@link JsonValue} array.
 */
public class DataBag {

    /** The values, by name, in insertion order. */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * Sets a value.
     *
     * @param key the name
     * @param value the value
     * @return this object
     */
    public DataBag put(final String key, final Object value) {
        values.put(key, value);
        return this;
    }

    /** @return the names of the values */
    public Set<String> keys() {
        return values.keySet();
    }

    /**
     * @param key the name
     * @return the string value of that name
     * @throws JsonFormatException when there is none, or it is no string
     */
    public String getString(final String key) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param key the name
     * @return the integer value of that name
     * @throws JsonFormatException when there is none, or it is no integer
     */
    public int getInt(final String key) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param key the name
     * @return the object value of that name
     * @throws JsonFormatException when there is none, or it is no object
     */
    public DataBag getObject(final String key) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param key the name
     * @return the array value of that name
     * @throws JsonFormatException when there is none, or it is no array
     */
    public JsonValue getValue(final String key) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Writes this object as JSON text.
     *
     * @param writer where to write
     * @param indentFactor spaces added per nesting level
     * @param indent spaces before this object's lines
     * @return the writer
     * @throws JsonFormatException when writing fails
     */
    public Writer write(final Writer writer, final int indentFactor, final int indent) {
        throw new UnsupportedOperationException("unwritten");
    }
}

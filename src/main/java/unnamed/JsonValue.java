package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON array (org.json's JSONArray, which this wraps). An element is a String, a Number, a
 * Boolean, a {@link DataBag} or a {@link JsonValue}.
 */
public class JsonValue {

    /** The elements, in order. */
    private final JSONArray elements;

    public JsonValue() {
        this(new JSONArray());
    }

    /** Wraps an array read by {@link JsonParser} or held by a bag or another array. */
    JsonValue(final JSONArray elements) {
        this.elements = elements;
    }

    /**
     * Appends an element.
     *
     * @param value the element
     * @return this array
     */
    public JsonValue put(final Object value) {
        elements.put(DataBag.unwrap(value));
        return this;
    }

    /** @return the number of elements */
    public int length() {
        return elements.length();
    }

    /**
     * @param index the position
     * @return the element at that position (null for a JSON null)
     * @throws JsonFormatException when there is none
     */
    public Object get(final int index) {
        try {
            return DataBag.wrap(elements.get(index));
        } catch (final JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
    }

    /** @return the wrapped org.json array */
    final JSONArray elements() {
        return elements;
    }

    /** @return this array as compact JSON text */
    @Override
    public String toString() {
        return elements.toString();
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON array (org.json's JSONArray). An element is a String, a Number, a Boolean, a
 * {@link DataBag} or a {@link JsonValue}.
 */
public class JsonValue {

    /** The elements, in order. */
    private final List<Object> elements = new ArrayList<Object>();

    /**
     * Appends an element.
     *
     * @param value the element
     * @return this array
     */
    public JsonValue put(final Object value) {
        elements.add(value);
        return this;
    }

    /** @return the number of elements */
    public int length() {
        return elements.size();
    }

    /**
     * @param index the position
     * @return the element at that position
     * @throws JsonFormatException when there is none
     */
    public Object get(final int index) {
        throw new UnsupportedOperationException("unwritten");
    }
}

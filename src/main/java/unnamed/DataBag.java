package unnamed;

import java.io.Writer;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object: named values (org.json's JSONObject, which this wraps). A value is a String, a
 * Number, a Boolean, an enum (written as its name), a {@link DataBag} or a {@link JsonValue} array.
 * As in org.json, putting a null value removes the name, and the names are written in no set order.
 */
public class DataBag {

    /** The values, by name. */
    private final JSONObject values;

    public DataBag() {
        this(new JSONObject());
    }

    /** Wraps an object read by {@link JsonParser} or held by another bag or array. */
    DataBag(final JSONObject values) {
        this.values = values;
    }

    /**
     * Sets a value.
     *
     * @param key the name
     * @param value the value
     * @return this object
     */
    public DataBag put(final String key, final Object value) {
        try {
            values.put(key, unwrap(value));
        } catch (final JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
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
        try {
            return values.getString(key);
        } catch (final JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
    }

    /**
     * @param key the name
     * @param defaultValue what to return when there is no value of that name
     * @return the value of that name as a string, or defaultValue
     */
    public String optString(final String key, final String defaultValue) {
        return values.optString(key, defaultValue);
    }

    /**
     * @param key the name
     * @return the integer value of that name
     * @throws JsonFormatException when there is none, or it is no integer
     */
    public int getInt(final String key) {
        try {
            return values.getInt(key);
        } catch (final JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
    }

    /**
     * @param key the name
     * @return the boolean value of that name
     * @throws JsonFormatException when there is none, or it is no boolean
     */
    public boolean getBoolean(final String key) {
        try {
            return values.getBoolean(key);
        } catch (final JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
    }

    /**
     * @param key the name
     * @return the object value of that name
     * @throws JsonFormatException when there is none, or it is no object
     */
    public DataBag getObject(final String key) {
        try {
            return new DataBag(values.getJSONObject(key));
        } catch (final JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
    }

    /**
     * @param key the name
     * @return the array value of that name
     * @throws JsonFormatException when there is none, or it is no array
     */
    public JsonValue getValue(final String key) {
        try {
            return new JsonValue(values.getJSONArray(key));
        } catch (final JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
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
        try {
            return values.write(writer, indentFactor, indent);
        } catch (final JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
    }

    /** @return this object as compact JSON text */
    @Override
    public String toString() {
        return values.toString();
    }

    /** The org.json form of a value: the wrapped object of a bag or array, else the value itself. */
    static Object unwrap(final Object value) {
        if (value instanceof DataBag)
            return ((DataBag) value).values;
        if (value instanceof JsonValue)
            return ((JsonValue) value).elements();
        return value;
    }

    /** The form of an org.json value given out: a bag or array wrapper, null for JSON null. */
    static Object wrap(final Object value) {
        if (value instanceof JSONObject)
            return new DataBag((JSONObject) value);
        if (value instanceof JSONArray)
            return new JsonValue((JSONArray) value);
        if (value == JSONObject.NULL)
            return null;
        return value;
    }
}

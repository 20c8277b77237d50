package unnamed;

import org.json.JSONObject;

/**
 * Item that the options export writes as a JSON object.
 */
public interface Exportable {

    /**
     * @return this item as a JSON object
     */
    JSONObject toJson();
}

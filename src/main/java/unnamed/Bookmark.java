package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.tortaria.logmx.ConfigValues;

import org.json.JSONObject;

/**
 * A bookmark: a named log file URL kept in the preferences (preference "bookmarks").
 */
public final class Bookmark implements ExportItem {

    private String name = null;
    private String url = null;

    public Bookmark() {
    }

    public Bookmark(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public final String getName() {
        return name;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param value as written by {@link #toString()}
     * @return the bookmark, or null if the text is invalid
     */
    public static Bookmark fromString(String value) {
        List<String> parts = ConfigValues.decodeList(value);
        if (parts.size() != 2) {
            return null;
        }
        return new Bookmark(parts.get(0), parts.get(1));
    }

    /** Reads a bookmark written by {@link #toJson()}. */
    public static Bookmark fromJson(JSONObject data) {
        return new Bookmark(data.getString("name"), data.getString("url"));
    }

    @Override
    public final JSONObject toJson() {
        JSONObject data = new JSONObject();
        data.put("name", name);
        data.put("url", url);
        return data;
    }

    /** Bookmarks are told apart by name. */
    @Override
    public final String getKey() {
        return name;
    }

    @Override
    public final String getDescription() {
        return name + " (" + url + ")";
    }

    /**
     * The stored form read by {@link #fromString(String)}: the name and the URL as a two-item list
     * of {@link ConfigValues#encodeList}, e.g. "My log;file:/var/log/app.log". A null name or URL
     * is written empty.
     */
    @Override
    public final String toString() {
        List<String> parts = new ArrayList<String>(2);
        parts.add(name == null ? "" : name);
        parts.add(url == null ? "" : url);
        return ConfigValues.encodeList(parts);
    }
}

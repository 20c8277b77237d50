package unnamed;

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
        throw new UnsupportedOperationException("unwritten");
    }

    /** Reads a bookmark written by {@link #toJson()}. */
    public static Bookmark fromJson(DataBag data) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final DataBag toJson() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final String getKey() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final String getDescription() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** The stored form read by {@link #fromString(String)}. */
    @Override
    public final String toString() {
        throw new UnsupportedOperationException("unwritten");
    }
}

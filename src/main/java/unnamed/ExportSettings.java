package unnamed;

/**
 * Settings of the export of displayed entries to a file (preference "exportSettings").
 */
public final class ExportSettings {

    public ExportSettings() {
    }

    /**
     * @return the settings used when the preference is absent
     */
    public static ExportSettings createDefault() {
        return new ExportSettings();
    }

    /**
     * @param value as written by {@link #toString()}
     * @return the settings, or null if the text is invalid
     */
    public static ExportSettings fromString(String value) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** The stored form read by {@link #fromString(String)}. */
    @Override
    public final String toString() {
        throw new UnsupportedOperationException("unwritten");
    }
}

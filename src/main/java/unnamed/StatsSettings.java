package unnamed;

/**
 * Settings of the statistics view (preference "statsSettings").
 */
public final class StatsSettings {

    public StatsSettings() {
    }

    /**
     * @return the settings used when the preference is absent
     */
    public static StatsSettings createDefault() {
        return new StatsSettings();
    }

    /**
     * @param value as written by {@link #toString()}
     * @return the settings, or null if the text is invalid
     */
    public static StatsSettings fromString(String value) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** The stored form read by {@link #fromString(String)}. */
    @Override
    public final String toString() {
        throw new UnsupportedOperationException("unwritten");
    }
}

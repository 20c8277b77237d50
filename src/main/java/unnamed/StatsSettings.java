package unnamed;

/**
 * Settings of the statistics view (preference "statsSettings").
 */
public final class StatsSettings {

    /** The index of the entries column (ColumnKind) whose values the statistics count; the level by default. */
    public int column = ColumnKind.LEVEL.getIndex();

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
        StatsSettings settings = new StatsSettings();
        try {
            settings.column = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
        return settings;
    }

    /** The stored form read by {@link #fromString(String)}: the column index. */
    @Override
    public final String toString() {
        return Integer.toString(column);
    }
}

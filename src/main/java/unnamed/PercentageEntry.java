package unnamed;

/**
 * One row of the entries table layout: a column, whether it is shown, and its width as a percent
 * of the table.
 */
public final class PercentageEntry implements Cloneable {

    /** Identifies the column */
    public String key = null;

    /** The column name shown to the user */
    public String name = null;

    /** The column type, as {@link LogViewPanel#isIncluded} reads it */
    public int type = 0;

    /** Whether the column is shown */
    public boolean enabled = true;

    /** The column width, in percent of the table width */
    public double percent = 0;

    public PercentageEntry() {
    }

    public PercentageEntry(String key, String name, int type, boolean enabled, double percent) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.enabled = enabled;
        this.percent = percent;
    }

    @Override
    public final Object clone() {
        return new PercentageEntry(key, name, type, enabled, percent);
    }
}

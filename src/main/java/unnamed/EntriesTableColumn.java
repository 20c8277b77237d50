package unnamed;

import com.tortaria.logmx.ConfigValues;
import com.tortaria.logmx.business.LogEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One column of the entries table and its layout (preference "entriesTableColumns").
 */
public final class EntriesTableColumn {

    /** Widths of the default columns (LogEntry.FIELD_NAMES order), in percent of the table. */
    private static final double[] DEFAULT_PERCENTS = { 5, 15, 10, 20, 7, 43 };

    /** The column name: one of LogEntry.FIELD_NAMES or the name of a user-defined field. */
    public String name = null;

    /** Whether the column is shown. */
    public boolean shown = true;

    /** The column width: its share of the table width among the shown columns, in percent. */
    public double percent = 0;

    public EntriesTableColumn() {
    }

    public EntriesTableColumn(String name, boolean shown, double percent) {
        this.name = name;
        this.shown = shown;
        this.percent = percent;
    }

    /**
     * @return the columns used when the preference is absent or holds no valid column
     */
    public static List<EntriesTableColumn> getDefaultColumns() {
        // Every column of LogEntry.FIELD_NAMES, shown
        List<EntriesTableColumn> columns = new ArrayList<EntriesTableColumn>(LogEntry.FIELD_NAMES.length);
        for (int i = 0; i < LogEntry.FIELD_NAMES.length; i++) {
            columns.add(new EntriesTableColumn(LogEntry.FIELD_NAMES[i], true, DEFAULT_PERCENTS[i]));
        }
        return columns;
    }

    /**
     * @param value as written by {@link #toString()}
     * @return the column, or null if the text is invalid
     */
    public static EntriesTableColumn fromString(String value) {
        List<String> fields = ConfigValues.decodeList(value);
        if (fields.size() != 3) {
            return null;
        }
        try {
            return new EntriesTableColumn(fields.get(0), Boolean.parseBoolean(fields.get(1)), Double.parseDouble(fields.get(2)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The stored form read by {@link #fromString(String)}: the encoded list name, shown, percent. */
    @Override
    public final String toString() {
        return ConfigValues.encodeList(Arrays.asList(name, Boolean.toString(shown), Double.toString(percent)));
    }
}

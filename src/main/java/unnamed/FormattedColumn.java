package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * A column of the entries as the GUI formats it (id, date, thread, emitter, level, message, or an
 * extra field of the parser): its name, its index and how an entry's value is formatted.
 */
public abstract class FormattedColumn {

    /** The name of the column, as shown to the user. */
    private final String name;

    protected FormattedColumn(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The index of the column. */
    public abstract int getIndex();

    /** The value of this column for entry, formatted; fragments are those of a merged tab. */
    public abstract String format(LogEntry entry, Fragment[] fragments);

    /**
     * @param name one of LogEntry.EXPORT_FIELD_NAMES, or the name of a user-defined field
     * @return the column of that name
     */
    public static FormattedColumn forName(final String name) {
        for (int i = 0; i < LogEntry.EXPORT_FIELD_NAMES.length; i++) {
            if (LogEntry.EXPORT_FIELD_NAMES[i].equals(name)) {
                return new ColumnKind(i);
            }
        }
        return new FormattedColumn(name) {
            @Override
            public int getIndex() {
                // After the entry fields, so filters read it through UserFieldExtractor
                return LogEntry.EXPORT_FIELD_NAMES.length;
            }

            @Override
            public String format(final LogEntry entry, final Fragment[] fragments) {
                Object value = (entry.getUserDefinedFields() == null) ? null : entry.getUserDefinedFields().get(name);
                return (value == null) ? "" : value.toString();
            }
        };
    }
}

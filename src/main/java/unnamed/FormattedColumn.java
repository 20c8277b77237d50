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
}

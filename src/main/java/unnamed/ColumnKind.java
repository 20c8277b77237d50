/*
 * Describes a log-entry column by a numeric index. The constructor takes the column's display name
 * from LogEntry.EXPORT_FIELD_NAMES at that index, format reads the entry's field at the same
 * index, and two kinds are equal when their indexes match.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * Kind of column used to describe a LogEntry that is formatted in the GUI.
 *
 */
public final class ColumnKind extends FormattedColumn {

    private int index = -1;

    public static final ColumnKind ID = new ColumnKind(0);
    public static final ColumnKind DATE = new ColumnKind(1);
    public static final ColumnKind THREAD = new ColumnKind(2);
    public static final ColumnKind EMITTER = new ColumnKind(3);
    public static final ColumnKind LEVEL = new ColumnKind(4);
    public static final ColumnKind MESSAGE = new ColumnKind(5);

    static {
        // Builds a kind for index 6 without keeping it, so EXPORT_FIELD_NAMES must hold at least
        // seven names when the class loads.
        new ColumnKind(6);
    }

    public ColumnKind(int index) {
        // An index outside EXPORT_FIELD_NAMES throws here, before index is set.
        super(LogEntry.EXPORT_FIELD_NAMES[index]);
        this.index = index;
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final String format(LogEntry entry, Fragment[] fragments) {
        return entry.getField(index, fragments);
    }

    @Override
    public final boolean equals(Object otherObject) {
        if (otherObject != null && otherObject instanceof ColumnKind) {
            ColumnKind otherKind = (ColumnKind) otherObject;
            return index == otherKind.index;
        }
        return false;
    }

    @Override
    public final String toString() {
        // Prints only the index, e.g. "5" for MESSAGE, not the column name.
        return Integer.toString(index);
    }
}

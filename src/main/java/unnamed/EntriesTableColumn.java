package unnamed;

import java.util.List;

/**
 * One column of the entries table and its layout (preference "entriesTableColumns").
 */
public final class EntriesTableColumn {

    public EntriesTableColumn() {
    }

    /**
     * @return the columns used when the preference is absent or holds no valid column
     */
    public static List<EntriesTableColumn> getDefaultColumns() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param value as written by {@link #toString()}
     * @return the column, or null if the text is invalid
     */
    public static EntriesTableColumn fromString(String value) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** The stored form read by {@link #fromString(String)}. */
    @Override
    public final String toString() {
        throw new UnsupportedOperationException("unwritten");
    }
}

package unnamed;

import javax.swing.JPanel;

/**
 * Panel of a tab filtering its entries on one column: the filter text (applied by Enter) and, for
 * a date column, the date filter editor.
 */
public class LogTab extends JPanel {

    /** The entry filter applied from this panel. */
    FilterPanel entryFilter = null;

    /** The type of the column filtered. */
    public ColumnType getColumnType() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Opens the date filter editor. */
    public void showDateFilter() {
        throw new UnsupportedOperationException("unwritten");
    }
}

package unnamed;

import javax.swing.JTable;

/**
 * Table of the entries of a tab.
 */
public class EntriesTable extends JTable {

    /** The controller of the tab's views. */
    private LogViewer controller = null;

    public LogViewer getController() {
        return controller;
    }

    /**
     * Highlights the characters at interval (start and end offsets) of field in row; a row of -1
     * removes the highlight.
     */
    public void setHighlight(int row, FormattedColumn field, int[] interval) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Updates what depends on the selected rows (actions, details, status). */
    public void updateSelectionState() {
        throw new UnsupportedOperationException("unwritten");
    }
}

package unnamed;

/**
 * The selection of the entries view of a tab.
 */
public class EntrySelection {

    /** The table of the entries view. */
    private final EntriesTable table;

    EntrySelection(final EntriesTable table) {
        this.table = table;
    }

    /**
     * Clears the selection; notify tells whether the selection listeners are told.
     */
    public void reset(boolean notify) {
        this.table.clearSelection();
        this.table.getController().file.setCurrentEntry(null);
        if (notify) {
            this.table.updateSelectionState();
        }
    }
}

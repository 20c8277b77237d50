package unnamed;

/**
 * The selection of the entries view of a tab.
 */
public class EntrySelection {

    /**
     * Clears the selection; notify tells whether the selection listeners are told.
     */
    public void reset(boolean notify) {
        throw new UnsupportedOperationException("unwritten");
    }
}

package unnamed;

/**
 * Controller of the views of a tab (entries table and tree, details, outline): refreshes, clears
 * and resets them and applies the font size.
 */
public class LogViewer {

    /** Shows the entries of file again in the views. */
    public void refresh(MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Updates the views after entries were added. */
    public void updateViews() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Empties the views. */
    public void clearViews() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Puts the views back in their initial state (selection, scrolling). */
    public void resetViews() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Applies the table font size of the preferences to the views. */
    public void applyFontSize() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Called when the tree of entries was rebuilt or its selection changed. */
    public void onTreeChanged() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows the entry of node. */
    public void showNode(LogTreeNode node) {
        throw new UnsupportedOperationException("unwritten");
    }
}

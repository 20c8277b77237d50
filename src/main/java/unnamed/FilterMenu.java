package unnamed;

import javax.swing.JMenu;

/**
 * The filter menu of the main window.
 */
public final class FilterMenu extends JMenu {

    /**
     * Builds the menu.
     */
    public FilterMenu() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows whether entry filters are applied to the current file.
     *
     * @param active whether entry filters are applied
     */
    public void setFilterActive(final boolean active) {
        throw new UnsupportedOperationException("unwritten");
    }
}

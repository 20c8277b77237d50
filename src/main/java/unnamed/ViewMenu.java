package unnamed;

import javax.swing.JMenu;

/**
 * The view menu of the main window.
 */
public final class ViewMenu extends JMenu {

    /**
     * Builds the menu.
     */
    public ViewMenu() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Enables or disables the item maximizing the tabs.
     *
     * @param enabled whether the item is enabled
     */
    public void setMaximizeEnabled(final boolean enabled) {
        throw new UnsupportedOperationException("unwritten");
    }
}

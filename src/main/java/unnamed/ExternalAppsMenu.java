package unnamed;

import javax.swing.JMenu;

/**
 * The menu launching the external applications of the preferences.
 */
public final class ExternalAppsMenu extends JMenu {

    /**
     * Builds the menu.
     */
    public ExternalAppsMenu() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Builds the items again from the external applications of the preferences.
     */
    public void rebuild() {
        throw new UnsupportedOperationException("unwritten");
    }
}

package unnamed;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The menu bar of the main window.
 */
public final class MainMenuBar extends JMenuBar {

    /**
     * The "Tools" menu.
     */
    private JMenu toolsMenu = null;

    /**
     * Builds the menus.
     */
    public MainMenuBar() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the "Tools" menu
     */
    public JMenu getToolsMenu() {
        return this.toolsMenu;
    }
}

package unnamed;

import java.awt.Font;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The filter menu of the main window.
 */
public final class FilterMenu extends JMenu {

    /**
     * Builds the menu.
     */
    public FilterMenu() {
        super("Filter");
        JMenuItem panel = add("Show / hide filter panel");
        panel.addActionListener(e -> toggleFilterPanel());
        JMenuItem states = add("Filtering states...");
        states.addActionListener(e -> editFilteringStates());
    }

    /**
     * Shows whether entry filters are applied to the current file.
     *
     * @param active whether entry filters are applied
     */
    public void setFilterActive(final boolean active) {
        setText(active ? "Filter (active)" : "Filter");
        setFont(getFont().deriveFont(active ? Font.BOLD : Font.PLAIN));
    }

    /**
     * Shows or hides the filter panel of the current file.
     */
    void toggleFilterPanel() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Opens the filtering states: create, edit, apply.
     */
    void editFilteringStates() {
        throw new UnsupportedOperationException("unwritten");
    }
}

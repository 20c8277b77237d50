/*
 * Builds the Filter menu of the main window. One item shows or hides the current tab's filter
 * panel. The other opens a modal dialog on the saved filtering states. The dialog edits a list
 * model copied from AppConfig.filteringStates; every create, edit or delete goes through
 * saveStates, which rewrites the preferences list from the model and saves it. Apply hands the
 * selected state to FilterHelper for the current tab.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.FilteringState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Collections;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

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
        // An active filter shows in the menu title, in both its text and its bold font.
        setText(active ? "Filter (active)" : "Filter");
        setFont(getFont().deriveFont(active ? Font.BOLD : Font.PLAIN));
    }

    /**
     * Shows or hides the filter panel of the current file.
     */
    void toggleFilterPanel() {
        // With no tab open there is no filter panel, and the item does nothing.
        MonitoredFile file = MainWindow.getInstance().getCurrentFile();
        if (file != null) {
            file.getFilterPanel().setPanelVisible(!file.getFilterPanel().isVisible());
        }
    }

    /**
     * Opens the filtering states: create, edit, apply.
     */
    void editFilteringStates() {
        final MainWindow window = MainWindow.getInstance();
        // Modal, so setVisible at the end of this method blocks until Close, Apply or the window
        // closes the dialog.
        final JDialog dialog = new JDialog(window, "Filtering states", true);
        // The list works on a copy of the saved states; the preferences change only through
        // saveStates.
        final DefaultListModel<FilteringState> model = new DefaultListModel<FilteringState>();
        for (FilteringState state : AppConfig.filteringStates) {
            model.addElement(state);
        }
        final JList<FilteringState> list = new JList<FilteringState>(model);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(final JList<?> l, final Object value, final int index,
                    final boolean selected, final boolean focus) {
                FilteringState state = (FilteringState) value;
                // Each state shows as its name followed by its description in parentheses.
                return super.getListCellRendererComponent(l, state.getName() + "  (" + state.describe(null) + ")",
                        index, selected, focus);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("New from current filtering...", () -> {
            MonitoredFile file = window.getCurrentFile();
            // Nothing happens without a current tab, or when no state can be built from its
            // filtering.
            FilteringState state = (file == null) ? null : FilterHelper.buildFilterSet(file);
            if (state != null) {
                // The new state gets the next untitled name before the editor opens, so the user
                // can keep or change it.
                state.setName(FilterHelper.nextUntitledName());
                // Index -1 appends the edited state. A cancelled edit passes null and only saves
                // the list as it stands.
                saveStates(model, -1, new FilterStateEditor(dialog).editState(state));
            }
        }));
        buttons.add(button("New...", () -> saveStates(model, -1, new FilterStateEditor(dialog).editState(null))));
        buttons.add(button("Edit...", () -> {
            if (list.getSelectedValue() != null) {
                // The edited state replaces the selected one at the same position.
                saveStates(model, list.getSelectedIndex(), new FilterStateEditor(dialog).editState(list.getSelectedValue()));
            }
        }));
        buttons.add(button("Delete", () -> {
            if (list.getSelectedValue() != null) {
                model.remove(list.getSelectedIndex());
                // Passing null adds nothing and just persists the list after the removal.
                saveStates(model, -1, null);
            }
        }));
        buttons.add(button("Apply", () -> {
            // Needs both a selected state and an open tab. The dialog closes only after the state
            // has been applied.
            if (list.getSelectedValue() != null && window.getCurrentFile() != null) {
                FilterHelper.applyFilterSet(list.getSelectedValue(), window.getCurrentFile());
                dialog.dispose();
            }
        }));
        buttons.add(button("Close", () -> dialog.dispose()));
        dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(700, 300);
        dialog.setLocationRelativeTo(window);
        dialog.setVisible(true);
    }

    /**
     * Puts an edited state in the list (at a position, or added at the end with -1), and keeps the
     * list in the preferences.
     *
     * @param state the state edited, or null when the editing was cancelled
     */
    private static void saveStates(final DefaultListModel<FilteringState> model, final int index,
            final FilteringState state) {
        // A non-null state replaces the entry at a valid index or is appended; null leaves the
        // model unchanged.
        if (state != null && index >= 0) {
            model.set(index, state);
        } else if (state != null) {
            model.addElement(state);
        }
        // The preferences list is replaced wholesale, so its order matches the dialog. For
        // example, deleting the second of three states leaves the first and third, in that order.
        AppConfig.filteringStates.clear();
        AppConfig.filteringStates.addAll(Collections.list(model.elements()));
        AppConfig.save();
    }

    /**
     * @return a button running a task
     */
    private static JButton button(final String label, final Runnable task) {
        JButton button = new JButton(label);
        button.addActionListener(e -> task.run());
        return button;
    }
}

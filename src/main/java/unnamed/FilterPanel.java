/*
 * The filter panel of one tab, with its entry filters on the left and its alerts on the right.
 * applyFilter reads the edited filters, copies them into the tab's filter list and sets the tab's
 * flag, records them among the recent filters, and refreshes the tab in the main window.
 * setFilters and refresh go the other way, from the tab's filters back into the editor. Alert
 * buttons and Hide hand the work to their listener objects.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Filter;
import com.tortaria.logmx.util.AppLog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Panel of a tab with its entry filters and its alerts; it can be hidden and shown again.
 */
public class FilterPanel extends JPanel {

    /** The alerts of the panel. */
    AlertList alertList = null;

    /** The tab whose entries are filtered. */
    private final MonitoredFile file;

    /** The entry filters edited. */
    final EntriesPanel entries;

    /**
     * @param file the tab whose entries are filtered
     */
    public FilterPanel(MonitoredFile file) {
        super(new BorderLayout(5, 0));
        this.file = file;
        this.entries = new EntriesPanel(file, false, true);
        // The entry editor gets a link back to this panel.
        this.entries.entryFilter = this;
        // Ticking or clearing the use box reapplies the filters at once and keeps the current
        // selection.
        this.entries.useBox.addActionListener(e -> applyFilter(false, true));
        JButton recent = new JButton("Recent filters");
        recent.addActionListener(e -> showRecentFilters(recent));
        JPanel filterButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        // Apply passes true for resetSelection, unlike the use box and the recent filters.
        filterButtons.add(button("Apply", e -> applyFilter(true, true)));
        filterButtons.add(recent);
        filterButtons.add(button("Hide", new HideFilterListener(this)));
        JPanel filters = new JPanel(new BorderLayout());
        filters.setBorder(BorderFactory.createTitledBorder("Entry filters"));
        filters.add(this.entries, BorderLayout.CENTER);
        filters.add(filterButtons, BorderLayout.SOUTH);

        this.alertList = new AlertList();
        JScrollPane alertScroll = new JScrollPane(this.alertList);
        // A small preferred size keeps the alert list from taking width from the filters.
        alertScroll.setPreferredSize(new Dimension(200, 60));
        JPanel alertButtons = new JPanel(new GridLayout(0, 1, 0, 2));
        alertButtons.add(button("New alert...", new NewFilterListener(this, file)));
        alertButtons.add(button("Edit alert...", new ApplyFilterListener(this, file)));
        alertButtons.add(button("Alerts window", new OpenFilterManagerListener(this)));
        JPanel alerts = new JPanel(new BorderLayout(3, 0));
        alerts.setBorder(BorderFactory.createTitledBorder("Alerts"));
        alerts.add(alertScroll, BorderLayout.CENTER);
        alerts.add(alertButtons, BorderLayout.EAST);
        add(filters, BorderLayout.CENTER);
        add(alerts, BorderLayout.EAST);
    }

    /** Shows or hides the panel. */
    public void setPanelVisible(boolean visible) {
        // On the first show with no rows, the tab's filters are loaded into the editor but not
        // applied.
        if (visible && this.entries.rows.isEmpty()) {
            refresh(false, false);
        }
        setVisible(visible);
        // The parent relays out, so the space of a hidden panel is given back to the rest of the
        // tab.
        if (getParent() != null) {
            getParent().revalidate();
        }
    }

    /** Replaces the filters shown. */
    public void setFilters(List<Filter> filters) {
        // Replaces the contents of the tab's own list. Filtering is enabled exactly when the list
        // is non-empty, but nothing is applied here.
        this.file.getFilters().clear();
        this.file.getFilters().addAll(filters);
        ((LogTabBase) this.file).filterEnabled = !filters.isEmpty();
        this.entries.setEntries(filters);
    }

    /** Shows the filters again and applies them to the entries. */
    public void refresh(boolean resetSelection, boolean applyFilters) {
        this.entries.setEntries(this.file.getFilters());
        this.entries.useBox.setSelected(this.file.isFilterEnabled());
        if (applyFilters) {
            applyFilter(resetSelection, true);
        }
    }

    /** Applies the filters to the entries of the tab. */
    public void applyFilter(boolean resetSelection, boolean refreshView) {
        // On an invalid entry the message is shown and the tab's filters stay as they were.
        List<Filter> filters;
        try {
            filters = this.entries.getEntries();
        } catch (IllegalArgumentException e) {
            AppLog.showError(e.getMessage(), this);
            return;
        }
        this.file.getFilters().clear();
        this.file.getFilters().addAll(filters);
        ((LogTabBase) this.file).filterEnabled = this.entries.isUseEntriesFilters();
        // Only filters that are in use and not empty are recorded as recent; a clone of the
        // condition list is what gets stored.
        if (this.file.isFilterEnabled() && !filters.isEmpty()) {
            AppConfig.addRecentFilter((ConditionList) new ConditionList(filters).clone());
        }
        if (refreshView) {
            // A reset of the selection also resets the views of the tab's controller, when it has
            // one.
            if (resetSelection && this.file.getController() != null) {
                this.file.getController().resetViews();
            }
            MainWindow.getInstance().refresh(this.file, false, !resetSelection);
        }
    }

    /**
     * Lists the recent filters below a button; one chosen is applied.
     */
    private void showRecentFilters(final JButton button) {
        JPopupMenu menu = new JPopupMenu();
        for (final ConditionList recent : AppConfig.getRecentFilters()) {
            JMenuItem item = menu.add(recent.describe());
            item.addActionListener(e -> {
                // The chosen recent filter is cloned before setFilters loads it, then applied with
                // the selection kept.
                setFilters(((ConditionList) recent.clone()).getFilters());
                applyFilter(false, true);
            });
        }
        // An empty history shows one disabled item instead of an empty popup.
        if (menu.getComponentCount() == 0) {
            menu.add("No recent filter").setEnabled(false);
        }
        // The popup opens just below the button, at the button's height.
        menu.show(button, 0, button.getHeight());
    }

    /**
     * @return a button running a listener
     */
    private static JButton button(final String label, final ActionListener listener) {
        JButton button = new JButton(label);
        button.addActionListener(listener);
        return button;
    }
}

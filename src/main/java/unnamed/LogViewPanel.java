package unnamed;

import com.tortaria.logmx.business.LogEntry;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;

/**
 * The view of the entries of a tab: the entries table (or tree of packs), its popup menu, the
 * entry count and the alert tracker.
 */
public class LogViewPanel extends JPanel {

    /** The table of the entries. */
    EntriesTable logTable = null;

    /** The tab whose scroll pane scrolls this view. */
    MonitoredFile scrollHost = null;

    /** Shows the popup menu of panel at the place of the mouse event. */
    static void showPopupMenu(LogViewPanel panel, MouseEvent event) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** True when the columns of this type are shown (and counted in the statistics). */
    public static boolean isIncluded(int type) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** True when the view shows no entry. */
    public boolean isEmpty() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Adds entries at the end of the view. */
    public void addEntries(List<LogEntry> entries, boolean applyFilters, boolean scroll) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Adds the watermarks that mark where new entries start. */
    public void addWatermarks() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Expands all the packs of entries. */
    public void expandAll() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows the number of entries again. */
    public void updateCount() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Removes all the entries; empty tells whether no new entry follows. */
    public void clear(boolean empty) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows the entries again. */
    public void refresh() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** The indicator of the alerts tracked on this tab. */
    public TrackerType getAlertTracker() {
        throw new UnsupportedOperationException("unwritten");
    }
}

package unnamed;

import com.tortaria.logmx.business.Filter;

import java.util.List;

import javax.swing.JPanel;

/**
 * Panel of a tab with its entry filters and its alerts; it can be hidden and shown again.
 */
public class FilterPanel extends JPanel {

    /** The alerts of the panel. */
    AlertList alertList = null;

    /** Shows or hides the panel. */
    public void setPanelVisible(boolean visible) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Replaces the filters shown. */
    public void setFilters(List<Filter> filters) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows the filters again and applies them to the entries. */
    public void refresh(boolean resetSelection, boolean applyFilters) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Applies the filters to the entries of the tab. */
    public void applyFilter(boolean resetSelection, boolean refreshView) {
        throw new UnsupportedOperationException("unwritten");
    }
}

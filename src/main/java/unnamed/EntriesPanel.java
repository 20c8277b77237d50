package unnamed;

import com.tortaria.logmx.business.Filter;

import java.util.List;

import javax.swing.JPanel;

/**
 * Panel editing a list of entry filters (column, operator, value) over the columns of a file, with
 * the choice to use them or not.
 */
public class EntriesPanel extends JPanel {

    /** The dialog that shows this panel. */
    private FilterStateEditor dialog = null;

    /**
     * Builds the panel for the columns of file.
     */
    public EntriesPanel(MonitoredFile file, boolean useFilters, boolean editable) {
        throw new UnsupportedOperationException("unwritten");
    }

    public void setDialog(FilterStateEditor dialog) {
        this.dialog = dialog;
    }

    /** Shows these filters. */
    public void setEntries(List<Filter> filters) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** The filters as edited; throws when one of them is invalid. */
    public List<Filter> getEntries() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** True when the user chose to use the entry filters. */
    public boolean isUseEntriesFilters() {
        throw new UnsupportedOperationException("unwritten");
    }
}

package unnamed;

import com.tortaria.logmx.business.Alert;

import javax.swing.JList;

/**
 * List of the alerts in the filter panel of a tab.
 */
public class AlertList extends JList<Alert> {

    /** The alert selected, or null. */
    public Alert getSelected() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Adds alert at the end of the list. */
    public void add(Alert alert) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows the alerts again. */
    public void refresh() {
        throw new UnsupportedOperationException("unwritten");
    }
}

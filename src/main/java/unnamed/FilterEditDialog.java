package unnamed;

import com.tortaria.logmx.business.Alert;

import javax.swing.JDialog;

/**
 * The dialog that edits an alert: its name, its conditions (entry filters) and its actions.
 */
final class FilterEditDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Builds the dialog for the alert; the alert is changed only when the user confirms.
     *
     * @param owner the alerts panel that opens the dialog
     * @param alert the alert to edit
     * @param file the current file, whose columns the conditions may use
     */
    FilterEditDialog(FilterPanel owner, Alert alert, MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows the dialog until the user closes it.
     *
     * @return true when the user confirmed the changes
     */
    final boolean showDialog() {
        throw new UnsupportedOperationException("unwritten");
    }
}

package unnamed;

import javax.swing.JDialog;

/**
 * The advanced options, opened from the Files page of the Options dialog.
 */
final class AdvancedOptionsDialog extends JDialog {

    /**
     * @param owner the Options dialog
     */
    AdvancedOptionsDialog(final MainFrame owner) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows the dialog and stores the options when the user confirms.
     */
    void open() {
        throw new UnsupportedOperationException("unwritten");
    }
}

package unnamed;

import javax.swing.JDialog;

/**
 * The Windows Explorer integration dialog (Windows only), opened from the Files page of the
 * Options dialog; it shows itself when built.
 */
final class WindowsIntegrationDialog extends JDialog {

    /**
     * @param owner the Options dialog
     */
    WindowsIntegrationDialog(final MainFrame owner) {
        throw new UnsupportedOperationException("unwritten");
    }
}

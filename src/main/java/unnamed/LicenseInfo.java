package unnamed;

import javax.swing.JLabel;

/**
 * The licence notice of the main window (evaluation version and days left).
 */
public final class LicenseInfo extends JLabel {

    /**
     * Shows the notice again from the evaluation state.
     */
    public void update() {
        throw new UnsupportedOperationException("unwritten");
    }
}

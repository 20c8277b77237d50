package unnamed;

import javax.swing.JLabel;

/**
 * Indicator of the alerts tracked on a tab: shows how many alerts watch its entries, and how many
 * times they were raised.
 */
public class TrackerType extends JLabel {

    /** The number of alerts watching the entries. */
    private int alertCount = 0;

    /** The number of times they were raised. */
    private int raised = 0;

    /** Counts one more alert raised on the entries of the tab. */
    public void countAlert() {
        this.raised++;
        show(this.alertCount, this.raised);
    }

    /** Shows the number of alerts tracked. */
    public void setAlertCount(int count) {
        this.alertCount = count;
        show(this.alertCount, this.raised);
    }

    /**
     * Shows the counts, on the Swing thread.
     */
    private void show(final int count, final int raisedCount) {
        javax.swing.SwingUtilities.invokeLater(() -> setText((count == 0 && raisedCount == 0) ? ""
                : count + " alert" + (count > 1 ? "s" : "") + " watching, raised " + raisedCount + " time"
                        + (raisedCount > 1 ? "s" : "")));
    }
}

package unnamed;

/**
 * Indicator of the alerts tracked on a tab: shows how many alerts watch its entries.
 */
public class TrackerType {

    /** Counts one more alert raised on the entries of the tab. */
    public void countAlert() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows the number of alerts tracked. */
    public void setAlertCount(int count) {
        throw new UnsupportedOperationException("unwritten");
    }
}

package unnamed;

import javax.swing.JProgressBar;

/**
 * The progress bar of a tab's {@link StatusIndicator}.
 */
public final class IndicatorProgress extends JProgressBar {

    /**
     * Empties the bar.
     */
    public void reset() {
        throw new UnsupportedOperationException("unwritten");
    }
}

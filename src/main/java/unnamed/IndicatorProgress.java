package unnamed;

import javax.swing.JProgressBar;

/**
 * The progress bar of a tab's {@link StatusIndicator}, and of a loading's {@link ProgressMonitor}.
 */
public final class IndicatorProgress extends JProgressBar {

    public IndicatorProgress() {
        super(0, 100);
        setStringPainted(true);
    }

    /**
     * Empties the bar.
     */
    public void reset() {
        setIndeterminate(false);
        setValue(0);
        setString("");
    }
}

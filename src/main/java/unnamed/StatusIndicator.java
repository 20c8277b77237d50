package unnamed;

/**
 * The status indicator of a tab: a short text, a state (0 normal, 1 reading new entries, 2 source
 * unreachable), a glow while auto-refresh finds new entries, and the progress of the loading.
 * It is the progress monitor of the loadings of its tab.
 */
public class StatusIndicator extends ProgressMonitor {

    /**
     * Shows a short status text.
     *
     * @param text the text
     */
    public void setText(final String text) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows a state.
     *
     * @param state 0 normal, 1 reading new entries, 2 source unreachable
     */
    public void setState(final int state) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Starts the glow showing that new entries were found.
     */
    public void startGlow() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Stops the glow.
     */
    public void stopGlow() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Stops the indicator (auto-refresh stopped).
     */
    public void stop() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Removes the indicators shown for the last new entries.
     */
    public void clearIndicators() {
        throw new UnsupportedOperationException("unwritten");
    }
}

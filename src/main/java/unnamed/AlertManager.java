package unnamed;

/**
 * Keeps the alerts raised in the open files, and switches auto-refresh on for the files whose
 * alerts are watched.
 */
public final class AlertManager {

    /**
     * Collects the alerts raised by the new entries of a file.
     *
     * @param file the file
     */
    public void collectAlerts(final MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Switches auto-refresh on or off for a file.
     *
     * @param file the file
     * @param enabled whether auto-refresh is on
     * @throws TrialCheckException if this version does not allow auto-refresh for the file
     */
    public void enableAutoRefresh(final MonitoredFile file, final boolean enabled) throws TrialCheckException {
        throw new UnsupportedOperationException("unwritten");
    }
}

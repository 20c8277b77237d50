package unnamed;

/**
 * Told when a log has been (re)loaded.
 */
public interface LogLoadListener {

    /**
     * @param file the log loaded, or null if none was
     */
    void onLogLoaded(MonitoredFile file);
}

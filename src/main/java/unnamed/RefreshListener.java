package unnamed;

/**
 * Told of the result of each auto-refresh pass on a log, and of the access to its file being lost
 * or restored.
 */
public interface RefreshListener {

    /**
     * Handles what a pass found: the state of the file, and whether it must be reloaded entirely.
     */
    void handleRead(RefreshResult result);

    /**
     * Called when the file could not be read in a pass.
     */
    void onError(MonitoredFile file, Exception e);

    /**
     * Called when the file can be read again after an error in the previous pass.
     */
    void onAccessRestored(MonitoredFile file);
}

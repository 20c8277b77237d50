package unnamed;

/**
 * Watches the file (or directory) of a tab while it is auto-refreshed and tells its listener when
 * files change, appear or are removed.
 */
public class FileWatcher {

    /** Told of the file events; null when nobody listens. */
    private FileEventListener listener = null;

    public void setListener(FileEventListener listener) {
        this.listener = listener;
    }

    /** Starts or pauses watching. */
    public void setActive(boolean active) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Stops watching for good. */
    public void stop() {
        throw new UnsupportedOperationException("unwritten");
    }
}

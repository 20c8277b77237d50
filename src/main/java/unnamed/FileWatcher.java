package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.managers.LocalFileManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the file of a tab while it is auto-refreshed: at the change detection delay of its
 * manager (local, remote or live stream), it compares the size and date of the file with those of
 * the last read, and tells its listener (the tab's {@link RefreshListener}) when the file changed
 * (a reload from scratch when it shrank), could not be read, or can be read again.
 */
public class FileWatcher {

    /** Told of the file events; null when nobody listens. */
    private FileEventListener listener = null;

    /** The tab whose file is watched. */
    private final MonitoredFile file;

    /** Runs the checks while watching, or null. */
    private Timer timer = null;

    /** True after a check failed to read the file. */
    private boolean failed = false;

    FileWatcher(final MonitoredFile file) {
        this.file = file;
    }

    public void setListener(FileEventListener listener) {
        this.listener = listener;
    }

    /** Starts or pauses watching. */
    public synchronized void setActive(boolean active) {
        if (!active) {
            stop();
        } else if (this.timer == null) {
            long delay = delay(this.file.getManager());
            this.timer = new Timer("Watcher of " + this.file.getName(), true);
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    check();
                }
            }, delay, delay);
        }
    }

    /** Stops watching for good. */
    public synchronized void stop() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Compares the file with its last read and tells the listener what changed.
     */
    void check() {
        if (!(this.listener instanceof RefreshListener)) {
            return;
        }
        RefreshListener refresh = (RefreshListener) this.listener;
        LogFileManager manager = this.file.getManager();
        if (manager.isLiveStream()) {
            refresh.handleRead(new RefreshResult(this.file, false, null));
            return;
        }
        LogFileInfo info;
        try {
            info = manager.getCurrentFileInfo();
        } catch (final Exception e) {
            this.failed = true;
            refresh.onError(this.file, e);
            return;
        }
        if (this.failed) {
            this.failed = false;
            refresh.onAccessRestored(this.file);
        }
        long size = this.file.getFileState().getFileSize();
        if (info.getFileSize() != size || info.getFileDate() != this.file.getFileState().getFileDate()) {
            refresh.handleRead(new RefreshResult(this.file, info.getFileSize() < size, info));
        }
    }

    /**
     * @return the change detection delay of the preferences for a manager, in ms
     */
    private static long delay(final LogFileManager manager) {
        if (manager.isLiveStream()) {
            return AppConfig.socketFileChangeDetectionDelay;
        }
        return (manager instanceof LocalFileManager) ? AppConfig.localFileChangeDetectionDelay
                : AppConfig.remoteFileChangeDetectionDelay;
    }
}

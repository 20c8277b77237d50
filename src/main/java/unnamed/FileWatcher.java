package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.managers.AbstractDirectoryManager;
import com.tortaria.logmx.mgr.managers.LocalFileManager;

import java.io.File;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Watches the file of a tab while it is auto-refreshed: at the change detection delay of its
 * manager (local, remote or live stream), it compares the size and date of the file with those of
 * the last read, and tells its listener (the tab's {@link RefreshListener}) when the file changed
 * (a reload from scratch when it shrank), could not be read, or can be read again. Without
 * auto-refresh (file change detection), it tells its listener that the file was modified; for a
 * directory tab, it tells of the files added to and removed from the directory.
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

    /** The files of a watched directory at the last check, or null before the first. */
    private Set<String> directoryFiles = null;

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
        LogFileManager manager = this.file.getManager();
        if (manager instanceof AbstractDirectoryManager) {
            checkDirectory((AbstractDirectoryManager) manager);
            return;
        }
        if (!(this.listener instanceof RefreshListener)) {
            checkChange(manager);
            return;
        }
        RefreshListener refresh = (RefreshListener) this.listener;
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
        if (changed(info)) {
            refresh.handleRead(new RefreshResult(this.file, info.getFileSize() < size, info));
        }
    }

    /**
     * @return true when the size or date of the file differ from those of its last read
     */
    private boolean changed(final LogFileInfo info) {
        return info.getFileSize() != this.file.getFileState().getFileSize()
                || info.getFileDate() != this.file.getFileState().getFileDate();
    }

    /**
     * File change detection of a tab without auto-refresh: tells the listener that the file was
     * modified since its last read; a file that can't be read is checked again next time.
     */
    private void checkChange(final LogFileManager manager) {
        FileEventListener changes = this.listener;
        try {
            if (changes != null && changed(manager.getCurrentFileInfo())) {
                changes.onFileEvent(new FileEvent(this.file, new File(this.file.getPath()), FileEventType.FILE_MODIFIED));
            }
        } catch (final Exception e) {
            // Checked again at the next delay
        }
    }

    /**
     * Directory tab: tells the listener of the files (matching the files filter) added to and
     * removed from the directory since the last check, the first check comparing with the files
     * of the tab.
     */
    private void checkDirectory(final AbstractDirectoryManager manager) {
        FileEventListener events = this.listener;
        if (events == null) {
            return;
        }
        Set<String> names;
        try {
            names = new TreeSet<String>(manager.listFileNames());
        } catch (final Exception e) {
            if (events instanceof RefreshListener) {
                ((RefreshListener) events).onError(this.file, e);
            }
            return;
        }
        if (this.directoryFiles == null) {
            this.directoryFiles = new TreeSet<String>();
            for (Fragment fragment : manager.getFragments()) {
                if (fragment != null) {
                    this.directoryFiles.add(fragment.getManager().getShortFilename());
                }
            }
        }
        for (String name : this.directoryFiles) {
            if (!names.contains(name)) {
                events.onFileEvent(new FileEvent(this.file, new File(name), FileEventType.FILE_REMOVED));
            }
        }
        for (String name : names) {
            if (!this.directoryFiles.contains(name)) {
                events.onFileEvent(new FileEvent(this.file, new File(name), FileEventType.FILE_CREATED));
            }
        }
        this.directoryFiles = names;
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

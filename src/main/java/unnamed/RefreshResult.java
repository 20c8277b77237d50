package unnamed;

import com.tortaria.logmx.mgr.LogFileInfo;

/**
 * What an auto-refresh pass found about a log: the size and date of its file, and whether the log
 * must be reloaded from scratch (file shrunk, rotated or replaced).
 */
public class RefreshResult {

    private final MonitoredFile file;
    private final boolean fullReload;
    private final LogFileInfo fileInfo;

    /**
     * @param file the log refreshed
     * @param fullReload true if the log must be reloaded from scratch
     * @param fileInfo the size and date of the file, or null if unknown
     */
    public RefreshResult(MonitoredFile file, boolean fullReload, LogFileInfo fileInfo) {
        this.file = file;
        this.fullReload = fullReload;
        this.fileInfo = fileInfo;
    }

    public MonitoredFile getFile() {
        return this.file;
    }

    public boolean isFullReload() {
        return this.fullReload;
    }

    public LogFileInfo getFileInfo() {
        return this.fileInfo;
    }
}

package com.tortaria.logmx.mgr;

/**
 * The size and date of a file, as given by its manager; -1 when unknown.
 */
public class LogFileInfo {

    /** Size of the file in bytes, -1 if unknown. */
    private long fileSize = -1L;

    /** Date of last modification of the file in ms, -1 if unknown. */
    private long fileDate = -1L;

    public LogFileInfo() {
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileDate() {
        return this.fileDate;
    }

    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }
}

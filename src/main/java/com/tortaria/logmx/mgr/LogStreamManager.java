package com.tortaria.logmx.mgr;

/**
 * Abstract base of the managers reading a live stream (isLiveStream returns true): the lines or
 * entries arrive as they are sent, and a read may wait for them until a read timeout, when that
 * timeout is on.
 */
public abstract class LogStreamManager extends LogFileManager {

    /** True when a read gives up after the read timeout instead of waiting for data. */
    private boolean hasReadTimeout = false;

    @Override
    public boolean isLiveStream() {
        return true;
    }

    public boolean hasReadTimeout() {
        return this.hasReadTimeout;
    }

    /**
     * Switches the read timeout on or off (off while the format is detected).
     */
    public void setHasReadTimeout(boolean hasReadTimeout) {
        this.hasReadTimeout = hasReadTimeout;
    }
}

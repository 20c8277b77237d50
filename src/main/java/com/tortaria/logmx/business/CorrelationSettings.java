package com.tortaria.logmx.business;

/**
 * Settings of the correlation of entries between tabs (preference "correlationSettings").
 */
public final class CorrelationSettings {

    /** Delay, in milliseconds. */
    public long delay = 0L;

    /** Correlation mode. */
    public int mode = 0;

    public CorrelationSettings() {
    }

    public CorrelationSettings(long delay, int mode) {
        this.delay = delay;
        this.mode = mode;
    }

    /**
     * The stored form read by AppConfig.load: "delay,mode", for example "500,0".
     */
    @Override
    public final String toString() {
        return delay + "," + mode;
    }
}

package com.tortaria.logmx.mgr;

import unnamed.MonitoredFile;

/**
 * This class handles GUI tabs updates when the refresh process
 * has been completely finished.
 */
final class RefreshFinishTask implements Runnable {

    private MonitoredFile file = null;
    private AutoRefreshManager manager = null;
    private int count = 0;

    RefreshFinishTask(AutoRefreshManager manager, int count, MonitoredFile file) {
        this.manager = manager;
        this.count = count;
        this.file = file;
    }

    @Override
    public final void run() {
        // Stop the glow if entries were added.
        if (count != 0) {
            // The glow is stopped only when entries were added; with none added, the glow started
            // in addEntries keeps running.
            this.manager.status.stopGlow();
        }

        // Store parser inside the loaded log file.
        this.manager.logFile.applyParser(this.manager.logFile.getParser());

        // Refresh the main window if this file is the current one.
        if (this.file == this.manager.app.getCurrentFile()) {
            // The main window is refreshed only when this file is the current one.
            this.manager.app.refreshWindow(this.file);
        }
    } 
}

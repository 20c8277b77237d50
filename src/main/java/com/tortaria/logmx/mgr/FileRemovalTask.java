package com.tortaria.logmx.mgr;

import unnamed.MonitoredFile;

/**
 * This class handles removal of a log file in the swing queue. 
 */
final class FileRemovalTask implements Runnable {

    private MonitoredFile file = null;
    private AutoRefreshManager manager = null;

    FileRemovalTask(AutoRefreshManager manager, MonitoredFile file) {
        this.manager = manager;
        this.file = file;
    }

    @Override
    public final void run() {
        // Runs on the Swing thread, through invokeAndWait in the file removal handling.
        this.manager.app.deactivate(file);
        this.manager.app.updateTab(file, false, true);
        this.manager.app.refreshWindow(file);
        this.manager.status.clearIndicators();
    } 
}

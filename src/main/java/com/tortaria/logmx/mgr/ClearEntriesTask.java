/*
 * Empties a log file's entries and views so a from-scratch reload can add them again.
 * AutoRefreshManager.addEntries runs it through GuiUtils.runAndWait and waits for it to finish
 * before adding the new batch.
 */
package com.tortaria.logmx.mgr;

import java.util.List;

import unnamed.Fragment;
import unnamed.MonitoredFile;

/**
 * This class handles the clearing of all entries of a log file,
 * shortly before refreshing it from scratch. 
 */
final class ClearEntriesTask implements Runnable {

    /**
     * When the manager watches a merge fragment this is the merged file; otherwise it is the
     * manager's own file.
     */
    private MonitoredFile logFile = null;
    private AutoRefreshManager manager = null;
    /**
     * The incoming batch, used only to tell the view whether it is empty.
     */
    private List entries = null;

    ClearEntriesTask(AutoRefreshManager manager, MonitoredFile logFile, List entries) {
        this.manager = manager;
        this.logFile = logFile;
        this.entries = entries;
    }

    @Override
    public final void run() {
        // For a fragment, only that fragment's share of the merged list is removed, under the
        // merged file's lock, and then the merged tab is updated.
        if (this.manager.mergeFragment) {
            Fragment fragment = (Fragment) this.manager.logFile;
            synchronized (logFile.getLock()) {
                AutoRefreshManager.removeEntriesOf(fragment);
                this.manager.logFile.getEntries().clear();
                this.manager.app.deactivate(logFile);
                this.manager.app.updateTab(logFile, false, true);
            }
        } else {
            // For a plain file, all entries are cleared and the views are reset, without taking
            // the lock.
            this.manager.logFile.getEntries().clear();
            this.manager.logFile.getEntriesView().clear(this.entries.isEmpty());
            this.manager.logFile.getController().clearViews();
            this.manager.logFile.getController().resetViews();
        }
    } 
}

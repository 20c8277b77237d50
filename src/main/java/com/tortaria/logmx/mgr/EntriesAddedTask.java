package com.tortaria.logmx.mgr;

import java.util.List;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Alert;

import unnamed.AlertProcessor;
import unnamed.FileLoader;
import unnamed.MonitoredFile;

/**
 * This class handles refresh of a log file's view when
 * new entries have been parsed from the source file. 
 */
final class EntriesAddedTask implements Runnable {

    private List entries = null;
    private MonitoredFile file = null;
    private AutoRefreshManager manager = null;

    EntriesAddedTask(AutoRefreshManager manager, List entries, MonitoredFile file) {
        this.manager = manager;
        this.entries = entries;
        this.file = file;
    }

    @Override
    public final void run() {
        synchronized (this.manager.logFile.getLock()) {
            // The view is left unchanged while the file is still loading.
            if (!FileLoader.isLoading(this.manager.logFile)) {
                // Add entries to entries tree/list.
                boolean wasEmpty = this.manager.logFile.getEntriesView().isEmpty();
                this.manager.logFile.getEntriesView().addEntries(this.entries, true, true);
                // Watermarks and expansion are applied only when the view had no entries before
                // this batch.
                if (wasEmpty) {
                    this.manager.logFile.getEntriesView().addWatermarks();
                    // Expand all findings if needed.
                    if (AppConfig.autoExpandPacks) {
                        this.manager.logFile.getEntriesView().expandAll();
                    }
                }
                // Update items count.
                this.manager.logFile.getEntriesView().updateCount();
                // Refresh the view.
                this.manager.logFile.getEntriesView().updateUI();
                this.manager.logFile.getEntriesView().repaint();
            }

            if (this.entries.size() != 0) {
                this.manager.app.onEntriesAdded(this.entries, this.file);

            } else if (this.file.getEntries().size() != 0) {
                this.file.getController().updateViews();
            }
        }

        // Process alerts.
        for (Alert alert: this.manager.logFile.getAlerts()) {
            // Alerts are processed outside the lock.
            AlertProcessor.processAlerts(this.entries, alert, this.manager.logFile);
        }

        // Fill alert manager with alerts found in newly imported entries.
        this.manager.app.getAlertManager().collectAlerts(this.file);
        // Remove status center indicators.
        this.manager.status.clearIndicators();
        // Empty the list.
        this.entries.clear();
    } 
}

package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.mgr.AutoRefreshManager;
import com.tortaria.logmx.mgr.ParserRegistry;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

/**
 * Keeps the alerts raised in the open files, and switches auto-refresh on for the files whose
 * alerts are watched.
 */
public final class AlertManager {

    /**
     * Gives a file exactly the enabled alerts of the preferences to run.
     *
     * @param file the file
     */
    public void collectAlerts(final MonitoredFile file) {
        if (ErrorContext.getInstance().isMonitoring()) {
            // From the console, a file runs the alerts named on the command line only
            return;
        }
        file.getAlerts().clear();
        for (Alert alert : AppConfig.alerts) {
            if (alert.enabled) {
                file.getAlerts().add(alert);
            }
        }
        file.getEntriesView().getAlertTracker().setAlertCount(file.getAlerts().size());
    }

    /**
     * Switches auto-refresh on or off for a file.
     *
     * @param file the file
     * @param enabled whether auto-refresh is on
     * @throws TrialCheckException if this version does not allow auto-refresh for the file
     */
    public void enableAutoRefresh(final MonitoredFile file, final boolean enabled) throws TrialCheckException {
        AutoRefreshManager manager = file.getAutoRefreshManager();
        if (!enabled) {
            if (manager != null) {
                manager.stop();
                file.setPaused(true);
            }
            return;
        }
        if (manager == null) {
            manager = new AutoRefreshManager(file);
            // The evaluation refuses merge and directory tabs in refresh(), before any support check;
            // a live stream is read as it comes, without offsets or header
            if (!(file.getManager() instanceof ParserRegistry) && !file.getManager().isLiveStream()) {
                try {
                    AutoRefreshManager.checkSupport(file, file.getSettings());
                } catch (final Exception e) {
                    AppLog.showError(ExceptionFormatter.format(e), ErrorContext.getMainFrame());
                    return;
                }
            }
        }
        manager.refresh();
        file.setAutoRefreshManager(manager);
        collectAlerts(file);
    }
}

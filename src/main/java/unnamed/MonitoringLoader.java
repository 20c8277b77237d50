/*
 * Resolves the requested alert names against AppConfig.alerts and exits the application if none
 * match. It then waits on syncRoot until another thread notifies that the files are loaded.
 * Afterwards it walks a copy of the ErrorContext file list, monitoring each monitorable file with
 * the resolved alerts and removing the others from the context.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.ClosingThread;
import com.tortaria.logmx.AppRegistry;
import com.tortaria.logmx.LaunchOptions;
import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.util.AppLog;

/**
 * Checks the requested alerts, waits for the files to be loaded, then
 * monitors them.
 * 
 */
public final class MonitoringLoader extends AbstractLoader {

    /** Awaited Alerts */
    private List<Alert> alerts = null;
    
    public MonitoringLoader (LaunchOptions options) {
        super (options);
    }
    
    // Processing part
    
    public final void startMonitoring (List<String> awaitedAlerts, Object syncRoot)
        throws ValidationException
    {
        // An empty request returns at once, without waiting on syncRoot or monitoring anything.
        if (awaitedAlerts.isEmpty())
            return;
       
        // Check is user given Alerts exist
        this.alerts = new ArrayList<Alert> (awaitedAlerts.size());
        
        String msg = "Checking alert(s) validity...";
        AppLog.info (msg, null);
        
        for (String alertName : awaitedAlerts) {
            boolean found = false;
            
            // The inner loop does not stop at the first match, so every configured alert with that
            // name is added; an unknown name only logs a warning.
            for (Alert alert : AppConfig.alerts) {
                if (alert != null && alertName.equals (alert.name)) {
                    found = true;
                    this.alerts.add (alert);
                    
                    AppLog.info (
                        "Using alert \"" + alertName + "\": when [" + alert.describeConditions() +
                            "] do [" + alert.describeActions() + "]",
                        null);
                }
            }
            
            if (!found) {
                AppLog.warn (
                    "Alert \"" + alertName + "\" is not a known Alert, " +
                    "please create it first in graphical mode.",
                    null);
            }
        }
        
        // If every requested name was unknown, the application exits with the alert error code.
        if (this.alerts.isEmpty()) {
            AppLog.error (
                "No existing alert found, there must be at least one alert.", 
                null);
            
            AppRegistry.exit (
                ClosingThread.EXIT_CODE_CONSOLE_MONITORING_ALERT_ERROR);
        }
        
        // wait needs the monitor of syncRoot, hence the synchronized block. Loading is seen as
        // finished only through a notify on syncRoot that comes after this thread has started
        // waiting.
        synchronized (syncRoot) {
            try {
                syncRoot.wait();
            }
            catch (InterruptedException ie) {
                AppLog.error ("Interrupted while waiting for file(s) loading", null);
                
                AppRegistry.exit (
                    ClosingThread.EXIT_CODE_CONSOLE_MONITORING_ERROR);
            }
        }
        
        // All files have been loaded.
        
        ErrorContext context = ErrorContext.getInstance();
        
        // The loop runs over a copy because removeFile changes the context's list during
        // iteration.
        for (MonitoredFile file : new ArrayList<MonitoredFile>(context.getFiles())) {
            if (file.isMonitorable()) {
                msg = "Monitoring file \"" + file.getManager().getCurrentURL() + "\"...";
                AppLog.info (msg, null);
                
                // prepareMonitoring is called again before each monitorable file is handed to
                // FileLoader.monitor.
                context.prepareMonitoring();
                
                FileLoader.monitor (file, this.alerts);
            }
            else
                context.removeFile (file);
        }
    }
}

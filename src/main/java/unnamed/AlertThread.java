package unnamed;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.util.AppLog;

import javax.swing.SwingUtilities;

/**
 * Thread running the actions of one alert raised by one entry
 * ({@link AlertProcessor#runAlertActions}), then showing it in the alerts window (in the log when
 * monitoring from the console).
 */
final class AlertThread extends Thread {

	private final Alert alert;
	private final MonitoredFile monitored;
	private final LogEntry entry;

	AlertThread(final String name, final Alert alert, final MonitoredFile monitored, final LogEntry entry) {
		super(name);
		this.alert = alert;
		this.monitored = monitored;
		this.entry = entry;
	}

	@Override
	public final void run() {
		Exception error = null;
		try {
			AlertProcessor.runAlertActions(this.alert, this.entry, this.monitored.getPath());
		} catch (final Exception e) {
			error = e;
		}
		// Actions run: one for each bit of the mask
		final int actionsRun = (error == null) ? Integer.bitCount(this.alert.actionMask & 0xFF) : 0;
		if (ErrorContext.getInstance().isMonitoring()) {
			AppLog.info("Alert \"" + this.alert.name + "\" raised in \"" + this.monitored.getURL() + "\" by " + this.entry
					+ ((error == null) ? "" : "; its actions failed: " + error), null);
			return;
		}
		final Exception actionError = error;
		SwingUtilities.invokeLater(() -> AlertDialog.getInstance().addAlert(this.monitored, this.alert, this.entry,
				actionsRun, actionError));
	}
}

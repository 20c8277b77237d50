package unnamed;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.LogEntry;

/**
 * Thread running the actions of one alert raised by one entry
 * ({@link AlertProcessor#runAlertActions}), then showing it in the alerts window.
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
		throw new UnsupportedOperationException("unwritten");
	}
}

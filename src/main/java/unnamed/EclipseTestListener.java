/*
 * Button handler that tests the endpoint typed into the dialog's eclipseAddressField and
 * eclipsePortField, and reports the outcome in a message box owned by the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

final class EclipseTestListener implements ActionListener {
	private IdeIntegrationDialog dialog = null;

	EclipseTestListener(IdeIntegrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		String host = this.dialog.eclipseAddressField.getText();
		int port = this.dialog.eclipsePortField.getIntValue();

		String vName = "Eclipse";
		try {
			// A null return means the endpoint was reached, while a non-null string is shown as a
			// warning rather than as an error.
			String msg = SourceNavigator.testIdeConnection(host, port);
			if (msg == null) {
				AppLog.showInfo("Test passed (" + vName + " reached).",
						this.dialog);
			} else {
				AppLog.showWarning(msg, this.dialog);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			AppLog.showError("Test failed: " + ExceptionFormatter.format(ex) + "\n\n" + "Please ensure that "
					+ vName + " is running and that its LogMX plugin is installed "
					+ "and configured to listen to " + host + ":" + port + ".",
					this.dialog);
		}
	}
}

/*
 * Button handler that tests the endpoint typed into the dialog's ideaAddressField and
 * ideaPortField, and reports the outcome in a message box owned by the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

final class IdeaTestListener implements ActionListener {
	private IdeIntegrationDialog dialog = null;

	IdeaTestListener(IdeIntegrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		String host = this.dialog.ideaAddressField.getText();
		int port = this.dialog.ideaPortField.getIntValue();

		String vName = "IntelliJ IDEA";
		try {
			// A null return means the endpoint was reached, while a non-null string is shown as a
			// warning.
			String msg = SourceNavigator.testIdeConnection(host, port);
			if (msg == null) {
				AppLog.showInfo("Test passed (" + vName + " reached).",
						this.dialog);
			} else {
				AppLog.showWarning(msg, this.dialog);
			}
		} catch (Exception ex) {
			// Any exception ends here. The error text repeats the host and port that were tried,
			// so the user can check them against the plugin's settings.
			ex.printStackTrace();
			AppLog.showError("Test failed: " + ExceptionFormatter.format(ex) + "\n\n" + "Please ensure that "
					+ vName + " is running and that its LogMX plugin is installed "
					+ "and configured to listen to " + host + ":" + port + ".",
					this.dialog);
		}
	}
}

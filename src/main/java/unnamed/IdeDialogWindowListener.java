/*
 * When the window first opens, shows the dialog's pending message once as a warning, then clears
 * it so a later open does not repeat it.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.tortaria.logmx.util.AppLog;

final class IdeDialogWindowListener extends WindowAdapter {
	private IdeIntegrationDialog dialog = null;

	IdeDialogWindowListener(IdeIntegrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void windowOpened(WindowEvent e) {
		if (this.dialog.pendingMessage != null) {
			AppLog.showWarning(this.dialog.pendingMessage, this.dialog);
			this.dialog.pendingMessage = null;
		}
	}
}

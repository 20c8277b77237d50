/*
 * Sets the dialog's confirmed flag before disposing it, so showDialog copies the edited host and
 * port values into AppConfig.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IdeOkListener implements ActionListener {
	private IdeIntegrationDialog dialog = null;

	IdeOkListener(IdeIntegrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		this.dialog.confirmed = true;
		this.dialog.dispose();
	}
}

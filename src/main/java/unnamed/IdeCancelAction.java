/*
 * Action that closes the IDE integration dialog with confirmed cleared, so showDialog writes
 * nothing back to AppConfig.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class IdeCancelAction extends AbstractAction {
	private IdeIntegrationDialog dialog = null;

	IdeCancelAction(IdeIntegrationDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// confirmed is set before dispose, so the value is in place when the modal setVisible call
		// in showDialog returns.
		this.dialog.confirmed = false;
		this.dialog.dispose();
	}
}

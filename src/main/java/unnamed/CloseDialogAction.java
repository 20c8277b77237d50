package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hides an external applications dialog with the Cancel result upon the
 * corresponding dialog action
 * 
 */
final class CloseDialogAction extends AbstractAction {

	/**
	 * Current dialog
	 */
	private ExternalAppsDialog dialog;
	
	/**
	 * Defines the action under the given name
	 */
	CloseDialogAction(ExternalAppsDialog dlg, String name) {
		super(name);
		this.dialog = dlg;
	}
	
	/**
	 * Processes the action of the object
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Cleared so showDialog discards the edited copies and keeps the config list.
		dialog.confirmed = false;
		dialog.setVisible(false);
	}
}

package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves the selected external application up in an external applications
 * dialog upon the corresponding action
 * 
 */
final class MoveUpAction extends AbstractAction {
	
	/**
	 * Current dialog
	 */
	private ExternalAppsDialog dialog;
	
	/**
	 * Creates the action for the given dialog
	 */
	MoveUpAction(ExternalAppsDialog dlg) {
		super();
		this.dialog = dlg;
	}
	
	/**
	 * Processes the action for the listener
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Moves the row one place up; enabled only when a single row other than the first is
		// selected.
		dialog.moveRow(-1);
	}
	
}

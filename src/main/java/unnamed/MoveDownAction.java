package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves the selected external application down in an external applications
 * dialog upon the corresponding action
 * 
 */
final class MoveDownAction extends AbstractAction {
	
	/**
	 * Current external applications dialog
	 */
	private ExternalAppsDialog dialog;
	
	/**
	 * Creates the action for the given dialog
	 */
	MoveDownAction(ExternalAppsDialog dlg) {
		super();
		this.dialog = dlg;
	}
	
	/**
	 * Processes action for the listener
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Moves the row one place down; enabled only when a single row other than the last is
		// selected.
		dialog.moveRow(1);
	}
	
}

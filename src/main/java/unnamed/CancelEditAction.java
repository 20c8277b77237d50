package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes an external application edit dialog with Cancel result upon the
 * corresponding action
 * 
 */
final class CancelEditAction extends AbstractAction {

	/**
	 * Current dialog
	 */
	private AppEditDialog dialog;
	
	/**
	 * Defines the action under the given name
	 */
	CancelEditAction(AppEditDialog dlg, String name) {
		super(name);
		this.dialog = dlg;
	}
	
	/**
	 * Processes the action for the listener
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Skips copying the fields, so editApplication returns null and the caller changes
		// nothing.
		dialog.finish(true);
	}
	
}

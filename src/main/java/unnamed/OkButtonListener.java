package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes an external application edit dialog when clicking on the confirmation
 * button
 * 
 */
final class OkButtonListener implements ActionListener {

	/**
	 * Current dialog
	 */
	private AppEditDialog dialog;
	
	/**
	 * Creates a listener for the given dialog
	 */
	OkButtonListener(AppEditDialog dlg) {
		this.dialog = dlg;
	}
	
	/**
	 * Processes the action for the listener
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Copies the field values into the working copy before disposing, so editApplication
		// returns it.
		dialog.finish(false);
	}
	
}

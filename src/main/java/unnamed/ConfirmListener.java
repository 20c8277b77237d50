package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides an external applications dialog with the OK result when its OK button
 * is activated
 * 
 */
final class ConfirmListener implements ActionListener {
	
	/**
	 * Current dialog
	 */
	private ExternalAppsDialog dialog;

	/**
	 * Creates a listener for the given dialog
	 */
	ConfirmListener(ExternalAppsDialog dlg) {
		this.dialog = dlg;
	}
	
	/**
	 * Processes the action for the listener
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Set before hiding, because showDialog reads it as soon as the modal setVisible returns.
		dialog.confirmed = true;
		dialog.setVisible(false);
	}
}

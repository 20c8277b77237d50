package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens an external application edit dialog for editing the selected external
 * application upon the corresponding action
 * 
 */
final class EditAppAction extends AbstractAction {
	
	/**
	 * Current dialog
	 */
	private ExternalAppsDialog dialog;
	
	/**
	 * Creates the action for the given dialog
	 */
	EditAppAction(ExternalAppsDialog dlg) {
		super();
		this.dialog = dlg;
	}
	
	/**
	 * Processes the action for this object
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Enabled only when exactly one row is selected; editSelected also returns early on an
		// empty selection.
		dialog.editSelected();
	}

}

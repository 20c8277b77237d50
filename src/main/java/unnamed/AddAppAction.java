package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.tortaria.logmx.business.TextFields;

/**
 * Opens an external application edit dialog to add an external application to
 * the table upon the corresponding action
 * 
 */
final class AddAppAction extends AbstractAction {
	
	/**
	 * Current dialog
	 */
	private ExternalAppsDialog dialog;
	
	/**
	 * Creates the action for the given dialog
	 */
	AddAppAction(ExternalAppsDialog dlg) {
		super();
		this.dialog = dlg;
	}
	
	/**
	 * Processes the action for the object
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {

		AppEditDialog editor = dialog.getEditor();
		
        TextFields app = editor.editApplication(null);
        // A null result means the dialog was cancelled, and nothing is added.
        if (app == null)
            return;
        
        int ind = dialog.appTable.getSelectedRow();
        // Inserts after the selected row, or at the end when nothing is selected. Example: with
        // row 2 selected, the new item goes to index 3.
        ind = (ind < 0) ? dialog.appTable.getRowCount() : ind + 1;
        dialog.appTable.getItems().add(ind, app);
    	dialog.selectRow(ind);
	}
	
}

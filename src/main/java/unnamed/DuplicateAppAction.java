package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import com.tortaria.logmx.business.TextFields;

/**
 * Inserts a copy of the selected external application after it in an external
 * applications dialog upon the corresponding action
 * 
 */
final class DuplicateAppAction extends AbstractAction {
	
	/**
	 * Current external applications dialog
	 */
	private ExternalAppsDialog dialog;
	
	/**
	 * Creates the action for the given dialog
	 */
	DuplicateAppAction(ExternalAppsDialog dlg) {
		super();
		this.dialog = dlg;
	}
	
	/**
	 * Processes the action for the object
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		int i = dialog.appTable.getSelectedRow();
		if (i < 0)
			return;

        List<TextFields> selection = dialog.appTable.getSelectedItems();
		// A clone, so edits to the copy never reach the original.
		TextFields app = (TextFields) selection.get(0).clone();
		
		app.name = "Copy of " + app.name;
		
		// Inserted right after the original in model order. Example: an original at model index 4
		// puts the copy at 5.
		i = dialog.appTable.convertRowIndexToModel(i) + 1;
		dialog.appTable.getItems().add(i, app);
		dialog.selectRow(i);
	}
	
}

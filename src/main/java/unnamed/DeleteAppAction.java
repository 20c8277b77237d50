package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import com.tortaria.logmx.util.AppLog;

/**
 * Removes the selected app rows from the external applications dialog upon the
 * corresponding action, after confirmation
 * 
 */
final class DeleteAppAction extends AbstractAction {

	/**
	 * Current dialog
	 */
	private ExternalAppsDialog dialog;

	/**
	 * Creates the action for the given dialog
	 */
	DeleteAppAction(ExternalAppsDialog dlg) {
		super();
		this.dialog = dlg;
	}

	/**
	 * Processes the action of the listener by removing the rows and refreshing
	 * data in the table
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		int answer = AppLog.askYesNo(
				"Do you really want to remove selected application(s) ?",
				dialog.mainFrame);
		if (answer != JOptionPane.YES_OPTION)
			return;
		// Refreshes after removing, so the table shows the list without the deleted rows.
		dialog.appTable.removeSelected();
		dialog.appTable.refreshData();
	}
}

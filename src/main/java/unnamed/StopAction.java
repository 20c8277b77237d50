/*
 * Button handler that moves the startup wizard forward one page by calling showNextPage.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopAction implements ActionListener {
	private StartupWizard parent = null;

	StopAction(StartupWizard parent) {
		this.parent = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		this.parent.showNextPage();
	}
}

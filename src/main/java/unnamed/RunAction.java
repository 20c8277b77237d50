/*
 * Button handler that moves the startup wizard back one page by calling showPreviousPage.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunAction implements ActionListener {
	private StartupWizard parent = null;

	RunAction(StartupWizard parent) {
		this.parent = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		this.parent.showPreviousPage();
	}
}

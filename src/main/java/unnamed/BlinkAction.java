/*
 * Swing action for the startup wizard that either closes the wizard or starts a label-blink
 * thread, depending on the wizard's current state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class BlinkAction extends AbstractAction {
	final StartupWizard parent;

	BlinkAction(StartupWizard wizard, String name) {
		super(name);
		parent = wizard;
	}

	public final void actionPerformed(ActionEvent e) {
		// The wizard closes unconfirmed when no page is active, when the checkbox is ticked, or
		// when the page's progress is nonzero, so only a page at zero progress blinks. The null
		// test must come first because the third test dereferences activePage.
		if ((this.parent.activePage == null)
				|| (this.parent.dontShowAgainCheckBox.isSelected())
				|| (this.parent.activePage.progress.value != 0))
			this.parent.finish(false);
		else
			new LabelBlinkThread(this, "LogMX_LabelBlink").start();
	}
}

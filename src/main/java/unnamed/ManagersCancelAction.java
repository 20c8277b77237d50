package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancel button and Escape key of the {@link ManagersOptionsDialog}: closes it unconfirmed, so
 * showDialog leaves the settings unchanged.
 */
final class ManagersCancelAction extends AbstractAction {

	private final ManagersOptionsDialog dialog;

	ManagersCancelAction(final ManagersOptionsDialog dialog, final String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		dialog.confirmed = false;
		dialog.dispose();
	}
}

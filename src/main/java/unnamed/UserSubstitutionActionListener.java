package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The "User substitution..." button of an SFTP {@link ManagerConfigPanel}. */
final class UserSubstitutionActionListener implements ActionListener {

	private final ManagerConfigPanel panel;

	UserSubstitutionActionListener(final ManagerConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		panel.editUserSubstitution();
	}
}

package unnamed;

import javax.swing.JDialog;

/**
 * Modal dialog editing the user substitution (sudo / sudo su) of an SFTP
 * {@link ManagerConfigPanel}.
 */
final class UserSubstitutionDialog extends JDialog {

	UserSubstitutionDialog(final ManagerConfigPanel panel) {
		throw new UnsupportedOperationException("unwritten");
	}

	/**
	 * Shows the dialog filled from the given settings.
	 *
	 * @param settings the current settings, or null for none.
	 * @return the settings the user confirmed, or null if cancelled.
	 */
	SudoSettings edit(final SudoSettings settings) {
		throw new UnsupportedOperationException("unwritten");
	}
}

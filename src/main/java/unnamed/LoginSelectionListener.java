package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A choice picked in the {@link LoginSelector} of a {@link ManagerConfigPanel}: fills the login
 * (and the host, for a known account) fields.
 */
final class LoginSelectionListener implements ItemListener {

	private final ManagerConfigPanel panel;

	LoginSelectionListener(final ManagerConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(final ItemEvent e) {
		// The editor already shows the login of the choice; a known account also gives its host
		final LoginChoice choice = (LoginChoice) e.getItem();
		if (choice.getHost() != null && panel.hostField != null) {
			panel.hostField.setText(choice.getHost());
		}
		panel.updateLoginIndicator();
	}
}

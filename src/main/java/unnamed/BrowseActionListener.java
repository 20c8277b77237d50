package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The "Browse..." button of a {@link ManagerConfigPanel}: opens the remote browse panel. */
final class BrowseActionListener implements ActionListener {

	private final ManagerConfigPanel panel;

	BrowseActionListener(final ManagerConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		panel.browse(e.getWhen());
	}
}

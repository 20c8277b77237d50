package unnamed;

import javax.swing.Icon;
import javax.swing.JButton;

/** The "Browse..." button beside a local directory field of a {@link ManagerConfigPanel}. */
final class LocalBrowseButton extends JButton {

	private final ManagerConfigPanel panel;

	LocalBrowseButton(final ManagerConfigPanel panel, final String text, final Icon icon) {
		super(text, icon);
		this.panel = panel;
	}
}

package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse presses on the "Browse..." button of a {@link ManagerConfigPanel}: also open the browse
 * panel (the panel drops a second call that comes within 100 ms).
 */
final class BrowseMouseListener extends MouseAdapter {

	private final ManagerConfigPanel panel;

	BrowseMouseListener(final ManagerConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mousePressed(final MouseEvent e) {
		if (panel.browseButton.isEnabled()) {
			panel.browse(e.getWhen());
		}
	}
}

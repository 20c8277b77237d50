package unnamed;

import com.tortaria.logmx.mgr.LogFileManager;

import javax.swing.SwingUtilities;

/**
 * Releases the browse manager of a {@link ManagerConfigPanel} (closes its connection) off the
 * event thread when the page is left.
 */
final class ManagerReleaseThread extends Thread {

	private final ManagerConfigPanel panel;

	ManagerReleaseThread(final ManagerConfigPanel panel, final String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public final void run() {
		final LogFileManager manager = panel.manager;
		if (manager != null) {
			manager.releaseResources(false);
		}
		// Back to the Browse button: the listing is no longer connected
		SwingUtilities.invokeLater(() -> {
			if (panel.browsing) {
				panel.browsing = false;
				panel.cardLayout.show(panel.cardPanel, "btn");
			}
		});
	}
}

package unnamed;

/** Initializes a {@link RemoteBrowsePanel} once the card switch that shows it has been done. */
final class BrowsePanelInitTask implements Runnable {

	private final ManagerConfigPanel panel;

	private final RemoteBrowsePanel browsePanel;

	BrowsePanelInitTask(final ManagerConfigPanel panel, final RemoteBrowsePanel browsePanel) {
		this.panel = panel;
		this.browsePanel = browsePanel;
	}

	@Override
	public final void run() {
		browsePanel.init();
		panel.revalidate();
	}
}

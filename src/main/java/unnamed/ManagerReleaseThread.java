package unnamed;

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
		throw new UnsupportedOperationException("unwritten");
	}
}

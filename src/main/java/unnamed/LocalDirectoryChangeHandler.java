package unnamed;

import javax.swing.text.JTextComponent;

/** Run when the local directory field of a {@link ManagerConfigPanel} changes. */
final class LocalDirectoryChangeHandler implements Runnable {

	private final ManagerConfigPanel panel;

	/** The local directory field. */
	private final JTextComponent field;

	LocalDirectoryChangeHandler(final ManagerConfigPanel panel, final JTextComponent field) {
		this.panel = panel;
		this.field = field;
	}

	@Override
	public final void run() {
		throw new UnsupportedOperationException("unwritten");
	}
}

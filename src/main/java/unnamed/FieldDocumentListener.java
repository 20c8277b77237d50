package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Refreshes the state of a {@link ManagerConfigPanel} whenever one of its text fields changes. */
final class FieldDocumentListener implements DocumentListener {

	private final ManagerConfigPanel panel;

	FieldDocumentListener(final ManagerConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void insertUpdate(final DocumentEvent e) {
		throw new UnsupportedOperationException("unwritten");
	}

	@Override
	public final void removeUpdate(final DocumentEvent e) {
		throw new UnsupportedOperationException("unwritten");
	}

	@Override
	public final void changedUpdate(final DocumentEvent e) {
		throw new UnsupportedOperationException("unwritten");
	}
}

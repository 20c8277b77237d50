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
		changed(e);
	}

	@Override
	public final void removeUpdate(final DocumentEvent e) {
		changed(e);
	}

	@Override
	public final void changedUpdate(final DocumentEvent e) {
		changed(e);
	}

	/**
	 * A file path written while browsing (chosen in the browse panel) keeps the listing open: the
	 * fields are only checked again. Any other change refreshes the whole state. The Open button
	 * tells whether several files are typed.
	 */
	private void changed(final DocumentEvent e) {
		if (panel.browsing && panel.filePathField != null && e.getDocument() == panel.filePathField.getDocument()) {
			panel.validateFields();
		} else {
			panel.refreshState(false);
		}
		panel.setMultipleSelection(panel.hasMultipleUrls());
	}
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

/** Lets the user choose a local directory and writes it into a {@link ManagerConfigPanel} field. */
final class LocalDirectoryBrowseListener implements ActionListener {

	private final ManagerConfigPanel panel;

	/** The field the chosen directory is written into. */
	private final JTextComponent field;

	LocalDirectoryBrowseListener(final ManagerConfigPanel panel, final JTextComponent field) {
		this.panel = panel;
		this.field = field;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		throw new UnsupportedOperationException("unwritten");
	}
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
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
		final JFileChooser chooser = new JFileChooser(field.getText().trim());
		chooser.setDialogTitle("Select a directory");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(panel.getDialog()) == JFileChooser.APPROVE_OPTION) {
			field.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Opens a directory chooser and sets the directory field of the edit dialog
 * to the chosen directory
 * 
 */
final class BrowseDirectoryListener implements ActionListener {

	/**
	 * Current editor
	 */
	private AppEditDialog editor;

	/**
	 * Creates a listener for the given dialog
	 */
	BrowseDirectoryListener(AppEditDialog dlg) {
		this.editor = dlg;
	}

	/**
	 * Processes the action for the listener
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		JFileChooser fc = new ProgramFileChooser(FileLoader.getLastDirectory(true));
		fc.setDialogTitle("Choose a directory where to run program...");
		// Only directories can be chosen.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancelling the chooser leaves the directory field unchanged.
		if (fc.showDialog(editor, "OK") == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			editor.directoryField.setText(file.getAbsolutePath());
		}
	}
}

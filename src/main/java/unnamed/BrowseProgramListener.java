package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Opens a file chooser to browse for a program to be executed and sets the
 * program field of the edit dialog to the chosen path
 * 
 */
final class BrowseProgramListener implements ActionListener {

	/**
	 * Current dialog
	 */
	private AppEditDialog editor;

	/**
	 * Creates a listener for the given dialog
	 */
	BrowseProgramListener(AppEditDialog dlg) {
		this.editor = dlg;
	}

	/**
	 * Processes the action of the listener
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Opens in the directory from FileLoader.getLastDirectory(true).
		JFileChooser fc = new ProgramFileChooser(FileLoader.getLastDirectory(true));
		fc.setDialogTitle("Choose a program to execute...");
		fc.setAcceptAllFileFilterUsed(true);
		// Cancelling the chooser leaves the program field unchanged.
		if (fc.showDialog(editor, "OK") == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// An absolute path, so the program does not depend on the current directory.
			editor.programField.setText(file.getAbsolutePath());
		}
	}
}

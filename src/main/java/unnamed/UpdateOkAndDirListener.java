package unnamed;

import java.io.File;

/**
 * Changes the enabled state of the OK button according to whether all the
 * required dialog fields have got values, and fills an empty directory field
 * with the parent directory of the program
 * 
 */
final class UpdateOkAndDirListener implements Runnable {

	/**
	 * Current dialog
	 */
	private AppEditDialog editor;

	/**
	 * Creates a listener for the given dialog
	 */
	UpdateOkAndDirListener(AppEditDialog dlg) {
		this.editor = dlg;
	}

	/**
	 * Runs the listener
	 */
	@Override
	public final void run() {
		if (editor.programAlert) {
			editor.okButton.setEnabled(editor.programField.getText().trim().length() != 0);
		} else {
			editor.okButton.setEnabled(editor.programField.getText().trim().length() != 0
					&& editor.nameField.getText().trim().length() != 0);
		}
		// Fills the directory only while it is blank, so a directory the user entered is never
		// overwritten.
		if (editor.directoryField.getText().trim().length() == 0) {
			String path = editor.programField.getText().trim();
			if (path.length() != 0) {
				// A bare file name has no parent, so the field is cleared.
				editor.directoryField.setText((new File(path)).getParent());
			}
		}
	}
}

package unnamed;

/**
 * Changes the enabled state of the OK button according to whether all the
 * required dialog fields have got values
 * 
 */
final class UpdateOkStateListener implements Runnable {

	/**
	 * Current dialog
	 */
	private AppEditDialog editor;

	/**
	 * Creates a listener for the given dialog
	 */
	UpdateOkStateListener(AppEditDialog dlg) {
		this.editor = dlg;
	}

	/**
	 * Runs the listener
	 */
	@Override
	public final void run() {
		if (editor.programAlert) {
			// Alerts need only a program; blank or whitespace-only text counts as empty.
			editor.okButton.setEnabled(editor.programField.getText().trim().length() != 0);
		} else {
			// Applications also need a non-blank name.
			editor.okButton.setEnabled(editor.programField.getText().trim().length() != 0
					&& editor.nameField.getText().trim().length() != 0);
		}
	}
}

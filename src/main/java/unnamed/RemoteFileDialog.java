package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog editing the account used to reach a remote log file: host, password, and the OpenSSH
 * private key file with its passphrase. {@link #accepted} tells whether the user confirmed it.
 */
public class RemoteFileDialog extends JDialog {

	JTextField hostField;

	/** Whether a password is given; enables {@link #passwordField}. */
	JCheckBox passwordBox;

	JPasswordField passwordField;

	/** Whether public key authentication is used; enables the key file and passphrase fields. */
	JCheckBox useKeyBox;

	/** Editable combo holding the private key file path. */
	JComboBox<String> keyFileCombo;

	/** Key file path kept while {@link #keyFileCombo} is disabled. */
	String keyFilePath;

	/** Opens a file chooser for the private key file. */
	JButton keyFileButton;

	JPasswordField passphraseField;

	/** Checks the fields. */
	Runnable validator;

	/** true once the user confirmed the dialog, false if cancelled. */
	boolean accepted = false;

	/** Updates the enabled state of the buttons from the fields. */
	void refreshState() {
		passwordField.setEnabled(passwordBox.isSelected());
		keyFileButton.setEnabled(useKeyBox.isSelected());
		passphraseField.setEnabled(useKeyBox.isSelected());
		// The key file combo changes look when toggled: repaint it once the toggle is done
		SwingUtilities.invokeLater(new RepaintRunnable(this));
	}
}

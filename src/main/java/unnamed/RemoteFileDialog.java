package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.gui.GuiIcons;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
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

	/** The login of the account. */
	private final String login;

	/** The protocol of the account (e.g. "sftp"). */
	private final String protocol;

	/**
	 * Builds the dialog on the stored account of a login on a host, or on a new one.
	 *
	 * @param owner the window the dialog is shown over
	 * @param host the host
	 * @param login the login
	 * @param protocol the protocol of the account
	 */
	RemoteFileDialog(final Window owner, final String host, final String login, final String protocol) {
		super(owner, "Account of " + login, ModalityType.APPLICATION_MODAL);
		this.login = login;
		this.protocol = protocol;
		UserAccount account = EntryInterlacer.findPasswordEntry(host, login, protocol);
		this.hostField = new JTextField(host, 25);
		this.passwordBox = new JCheckBox("Password:");
		this.passwordField = new JPasswordField(25);
		this.useKeyBox = new JCheckBox("Use public key authentication");
		Set<String> keyFiles = new LinkedHashSet<String>();
		for (UserAccount stored : AppConfig.userAccounts) {
			if (stored.getPrivateKeyPath() != null) {
				keyFiles.add(stored.getPrivateKeyPath());
			}
		}
		this.keyFileCombo = new JComboBox<String>(keyFiles.toArray(new String[0]));
		this.keyFileCombo.setEditable(true);
		this.keyFileButton = new SizedButton(this, "...");
		this.keyFileButton.addActionListener(new PrivateKeyBrowseListener(this));
		this.passphraseField = new JPasswordField(25);
		if (account != null) {
			this.passwordBox.setSelected(account.getPassword() != null);
			this.passwordField.setText((account.getPassword() == null) ? "" : new String(PasswordConverter.decode(account.getPassword())));
			this.useKeyBox.setSelected(account.getPrivateKeyPath() != null);
			this.keyFileCombo.getEditor().setItem(account.getPrivateKeyPath());
			this.passphraseField.setText((account.getPassphrase() == null) ? "" : new String(PasswordConverter.decode(account.getPassphrase())));
		}
		this.keyFilePath = (String) this.keyFileCombo.getEditor().getItem();

		final JButton okButton = new JButton("OK");
		this.validator = () -> okButton.setEnabled(this.hostField.getText().trim().length() != 0
				&& (this.passwordBox.isSelected() || (this.useKeyBox.isSelected()
						&& String.valueOf(this.keyFileCombo.getEditor().getItem()).trim().length() != 0)));
		JLabel passphraseLabel = new JLabel("Passphrase:");
		JLabel keyLabel = new JLabel("Private key file:");
		this.passwordBox.addItemListener(new ToggleEnablerListener(this, new JLabel(), this.validator));
		this.useKeyBox.addItemListener(new ComboToggleListener(this, keyLabel, passphraseLabel, this.validator));
		this.hostField.getDocument().addDocumentListener(GuiUtils.documentListener(this.validator));
		((JTextField) this.keyFileCombo.getEditor().getEditorComponent()).getDocument()
				.addDocumentListener(GuiUtils.documentListener(this.validator));
		okButton.addActionListener(e -> {
			this.accepted = true;
			dispose();
		});
		JLabel help = new JLabel("How do these settings work together?", GuiIcons.infoIcon, JLabel.LEFT);
		help.setCursor(GuiUtils.handCursor);
		help.addMouseListener(new PasswordHelpListener(this));

		JPanel keyPanel = new JPanel(new BorderLayout(4, 0));
		keyPanel.add(this.keyFileCombo, BorderLayout.CENTER);
		keyPanel.add(this.keyFileButton, BorderLayout.EAST);
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		fields.add(new JLabel("Host:"));
		fields.add(this.hostField);
		fields.add(new JLabel("Login:"));
		fields.add(new JLabel(login));
		fields.add(this.passwordBox);
		fields.add(this.passwordField);
		fields.add(this.useKeyBox);
		fields.add(new JLabel());
		fields.add(keyLabel);
		fields.add(keyPanel);
		fields.add(passphraseLabel);
		fields.add(this.passphraseField);
		RemoteFileCancelAction cancel = new RemoteFileCancelAction(this, "Cancel");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(new JButton(cancel));
		GuiLayoutUtils.registerCancelAction(getRootPane(), cancel);
		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(fields, BorderLayout.CENTER);
		content.add(help, BorderLayout.SOUTH);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		keyLabel.setEnabled(this.useKeyBox.isSelected());
		passphraseLabel.setEnabled(this.useKeyBox.isSelected());
		this.keyFileCombo.setEnabled(this.useKeyBox.isSelected());
		this.validator.run();
		refreshState();
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Stores the account as the dialog gives it (password and passphrase encoded), in place of the
	 * one stored for the same login, host and protocol.
	 */
	void storeAccount() {
		String host = this.hostField.getText().trim();
		String key = this.useKeyBox.isSelected() ? String.valueOf(this.keyFileCombo.getEditor().getItem()).trim() : null;
		String passphrase = new String(this.passphraseField.getPassword());
		UserAccount account = new UserAccount(host, this.login, this.protocol,
				this.passwordBox.isSelected() ? PasswordConverter.encode(this.passwordField.getPassword()) : null,
				key, (key == null || passphrase.length() == 0) ? null : PasswordConverter.encode(passphrase.toCharArray()));
		AppConfig.userAccounts.remove(EntryInterlacer.findPasswordEntry(host, this.login, this.protocol));
		AppConfig.userAccounts.add(account);
	}

	/** Updates the enabled state of the buttons from the fields. */
	void refreshState() {
		passwordField.setEnabled(passwordBox.isSelected());
		keyFileButton.setEnabled(useKeyBox.isSelected());
		passphraseField.setEnabled(useKeyBox.isSelected());
		// The key file combo changes look when toggled: repaint it once the toggle is done
		SwingUtilities.invokeLater(new RepaintRunnable(this));
	}
}

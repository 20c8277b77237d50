/*
 * Modal dialog that edits an SFTP panel's sudo settings and the host's sftp-server location. A
 * caller runs edit(), which fills the controls from the given settings, clears the result, shows
 * the dialog and blocks until it is disposed. It then returns the result, which only confirm()
 * sets, so Cancel or closing yields null. The radio buttons' listeners keep the user, option and
 * server controls enabled only while a substitution is chosen. The server location is read and
 * written in AppConfig.sftpServerBinFilelocations, keyed by the panel's current host field text.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog editing the user substitution (sudo / sudo su) of an SFTP
 * {@link ManagerConfigPanel}.
 */
final class UserSubstitutionDialog extends JDialog {

	private final ManagerConfigPanel panel;

	final JRadioButton noneButton = new JRadioButton("None");

	final JRadioButton sudoButton = new JRadioButton("sudo -u <user>");

	final JRadioButton sudoSuButton = new JRadioButton("sudo su <user>");

	final JTextField userField = new JTextField(15);

	final JCheckBox passwordBox = new JCheckBox("sudo asks for my password");

	final JCheckBox loginBox = new JCheckBox("Simulate an initial login (login shell)");

	/** Where "sftp-server" is on the host (AppConfig.sftpServerBinFilelocations). */
	final JComboBox<Object> serverCombo = new JComboBox<Object>(SftpServerFinder.knownServers);

	/** The settings confirmed, null while none. */
	private SudoSettings result = null;

	UserSubstitutionDialog(final ManagerConfigPanel panel) {
		// The dialog is modal on the panel's dialog, so setVisible(true) in edit() blocks until
		// confirm() or Cancel disposes it.
		super(panel.getDialog(), "User substitution", true);
		this.panel = panel;
		final ButtonGroup modes = new ButtonGroup();
		final JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		for (final JRadioButton button : new JRadioButton[] { noneButton, sudoButton, sudoSuButton }) {
			modes.add(button);
			modePanel.add(button);
			// Item events fire on both selection and deselection, so refreshState runs for every
			// mode change, including the ones edit() makes when filling the buttons.
			button.addItemListener(e -> refreshState());
		}
		// Editable so the user can type a path that is not among the known servers.
		serverCombo.setEditable(true);
		final JButton findButton = new JButton("Find");
		findButton.setToolTipText("Looks for sftp-server in its usual places on the host");
		findButton.addActionListener(e -> findServer());
		final JPanel serverPanel = new JPanel(new BorderLayout(5, 0));
		serverPanel.add(serverCombo, BorderLayout.CENTER);
		serverPanel.add(findButton, BorderLayout.EAST);

		final JPanel fields = new JPanel();
		fields.setBorder(new EmptyBorder(10, 10, 0, 10));
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.fill = GridBagConstraints.BOTH;
		GuiLayoutUtils.addRows(fields, new Component[][] {
				{ new JLabel("Substitution:", JLabel.RIGHT), modePanel },
				{ new JLabel("Read files as user:", JLabel.RIGHT), userField },
				{ new JLabel(""), passwordBox },
				{ new JLabel(""), loginBox },
				{ new JLabel("sftp-server on " + panel.hostField.getText() + ":", JLabel.RIGHT), serverPanel } },
				1, constraints);

		// On OK, confirm() may only warn and return, which leaves the dialog open; on Cancel the
		// dialog closes with result still null.
		GuiLayoutUtils.addOkCancel(this, fields, ok -> {
			if (ok) {
				confirm();
			} else {
				dispose();
			}
		});
		pack();
		GuiUtils.centerOn(this, panel.getDialog());
	}

	/** The user and options only count with a substitution. */
	private void refreshState() {
		final boolean substitution = !noneButton.isSelected();
		userField.setEnabled(substitution);
		passwordBox.setEnabled(substitution);
		loginBox.setEnabled(substitution);
		serverCombo.setEnabled(substitution);
	}

	/** Keeps the settings, and the sftp-server location for the host; a user is required. */
	private void confirm() {
		// The editor's item is read so that a typed path counts even if it was never committed as
		// the selection.
		final String server = String.valueOf(serverCombo.getEditor().getItem()).trim();
		// For example, sudo with the user "  " trims to an empty user, so the warning is shown and
		// nothing is kept.
		if (!noneButton.isSelected() && (userField.getText().trim().isEmpty() || server.isEmpty())) {
			AppLog.showWarning("Please give the user to read files as, and where sftp-server is on the host.", this);
			return;
		}
		result = new SudoSettings();
		// If no radio button is selected, the mode falls back to NONE.
		result.mode = sudoButton.isSelected() ? SudoMode.SUDO : sudoSuButton.isSelected() ? SudoMode.SUDO_SU : SudoMode.NONE;
		// With NONE, the user and both options keep their SudoSettings defaults, and no server
		// location is stored.
		if (result.mode != SudoMode.NONE) {
			result.sudoUser = userField.getText().trim();
			result.promptPassword = passwordBox.isSelected();
			result.loginShell = loginBox.isSelected();
			// The host field text is the same key that edit() looks up, so the next edit for this
			// host shows this path.
			AppConfig.sftpServerBinFilelocations.put(panel.hostField.getText(), server);
		}
		dispose();
	}

	/** Looks for sftp-server on the host of the form (SftpServerFinder) and offers what it found. */
	private void findServer() {
		final LogURL[] urls = panel.buildUrls();
		if (urls == null || urls.length == 0) {
			return;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// Only the first URL built by the panel is searched, and the finder is given a clone
			// of it.
			final List<SftpServerCandidate> found = SftpServerFinder.findServers((LogURL) urls[0].clone());
			if (found.isEmpty()) {
				AppLog.showWarning("sftp-server was found in none of its usual places: please type its path.", this);
			} else {
				// Only the first candidate is selected; any others found are not offered.
				serverCombo.setSelectedItem(found.get(0));
				AppLog.showInfo("sftp-server found: " + found.get(0).path + " " + found.get(0).description, this);
			}
		} catch (final Exception e) {
			AppLog.showError("Unable to look for sftp-server:\n\n" + ExceptionFormatter.format(e), this);
		} finally {
			// The cursor is restored even when the search fails.
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Shows the dialog filled from the given settings.
	 *
	 * @param settings the current settings, or null for none.
	 * @return the settings the user confirmed, or null if cancelled.
	 */
	SudoSettings edit(final SudoSettings settings) {
		final SudoSettings current = (settings == null) ? new SudoSettings() : settings;
		noneButton.setSelected(current.mode == SudoMode.NONE);
		sudoButton.setSelected(current.mode == SudoMode.SUDO);
		sudoSuButton.setSelected(current.mode == SudoMode.SUDO_SU);
		userField.setText(current.sudoUser == null ? "" : current.sudoUser);
		passwordBox.setSelected(current.promptPassword);
		loginBox.setSelected(current.loginShell);
		final String server = AppConfig.sftpServerBinFilelocations.get(panel.hostField.getText());
		if (server != null) {
			serverCombo.setSelectedItem(server);
		}
		refreshState();
		// Cleared before showing, so a confirmation from an earlier edit() is not returned after a
		// cancel.
		result = null;
		setVisible(true);
		return result;
	}
}

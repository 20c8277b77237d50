package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import com.tortaria.logmx.business.FieldSet;
import com.tortaria.logmx.business.TextFields;
import com.tortaria.logmx.util.gui.GuiIcons;
import com.tortaria.logmx.util.gui.GuiUtils;

/**
 * Dialog used to edit an external application or a program alert
 * 
 */
public final class AppEditDialog extends JDialog {

	/**
	 * Working copy returned by editApplication; the caller's object is only cloned, never changed.
	 */
	private TextFields application;
	/**
	 * Fixes the layout and whether a name is required.
	 */
	final boolean programAlert;

	/* OK button - needed to be updated when text in the input fields changes */
	JButton okButton;

	/* used to enter the name of the application */
	JTextField nameField;

	/* used to enter a path to the program to be run */
	JTextField programField;

	/* used to specify the parameters to pass to the program */
	private JTextField parametersField;

	/* used to choose the directory where the program is run */
	JTextField directoryField;

	/**
	 * Set by finish and read once the modal setVisible returns.
	 */
	private boolean cancelled;

	/**
	 * Creates the dialog depending on the mode of work - external application
	 * or program alert editor
	 */
	public AppEditDialog(JDialog dialog, boolean programAlert) {
		// Modal, so setVisible in editApplication blocks until finish disposes the dialog.
		super(dialog, programAlert ? "Program alert editor" : "External application editor", true);
		this.application = null;
		this.cancelled = false;
		this.okButton = new JButton("OK");
		this.nameField = new JTextField();
		this.programField = new JTextField();
		this.parametersField = new JTextField();
		this.directoryField = new JTextField();
		this.programAlert = programAlert;

		// The name field only updates the OK state; the program field also fills an empty
		// directory.
		nameField.getDocument().addDocumentListener(
				GuiUtils.documentListener(new UpdateOkStateListener(this)));
		programField.getDocument().addDocumentListener(
				GuiUtils.documentListener(new UpdateOkAndDirListener(this)));

		JButton browseProgram = new JButton("Browse...", GuiIcons.browseIcon);
		browseProgram.addActionListener(new BrowseProgramListener(this));

		JButton browseDirectory = new JButton("Browse...", GuiIcons.browseIcon);
		browseDirectory.addActionListener(new BrowseDirectoryListener(this));

		JPanel paramsPanel = new JPanel(new GridLayout(2, 1, 0, 0));
		Font fnt = (browseDirectory.getFont()).deriveFont(Font.ITALIC, 10f);
		JLabel entryLabel = new JLabel("%e = log entry");
		entryLabel.setFont(fnt);
		entryLabel.setForeground(Color.DARK_GRAY);
		JLabel fileLabel = new JLabel("%f = log file");
		fileLabel.setFont(fnt);
		fileLabel.setForeground(Color.DARK_GRAY);
		paramsPanel.add(entryLabel);
		paramsPanel.add(fileLabel);

		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 100;
		JLabel nameLabel = new JLabel("Name: ", SwingConstants.RIGHT);
		JLabel programLabel = new JLabel("Program: ", SwingConstants.RIGHT);
		JLabel parametersLabel = new JLabel("Parameters: ",
				SwingConstants.RIGHT);
		JLabel directoryLabel = new JLabel("Execution directory: ",
				SwingConstants.RIGHT);

		// program alerts have no name row
		Component grid[][];
		// Program alerts have three rows, applications four.
		if (programAlert) {
			Component programRow[] = { programLabel, programField, browseProgram };
			Component parametersRow[] = { parametersLabel, parametersField, paramsPanel };
			Component directoryRow[] = { directoryLabel, directoryField, browseDirectory };
			grid = new Component[][] { programRow, parametersRow, directoryRow };
		} else {
			Component nameRow[] = { nameLabel, nameField };
			Component programRow[] = { programLabel, programField, browseProgram };
			Component parametersRow[] = { parametersLabel, parametersField, paramsPanel };
			Component directoryRow[] = { directoryLabel, directoryField, browseDirectory };
			grid = new Component[][] { nameRow, programRow, parametersRow, directoryRow };
		}
		GuiLayoutUtils.addRows(fieldsPanel, grid,
				1, gbc);

		// Starts disabled; the field listeners enable it once the required fields have text.
		okButton.setEnabled(false);
		okButton.addActionListener(new OkButtonListener(this));
		CancelEditAction cancelAction = new CancelEditAction(this, "Cancel");
		JButton cancelButton = new JButton(cancelAction);
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fieldsPanel, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		okButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(okButton);
		// The same action serves the Cancel button and the root pane, so both end in finish(true).
		GuiLayoutUtils.registerCancelAction(getRootPane(), cancelAction);
		// The alert layout is one row shorter, hence the smaller height.
		setSize(550, programAlert ? 170 : 200);
		GuiUtils.centerOn(this, dialog);
	}

	/**
	 * Displays the dialog either to edit a copy of the specified external
	 * application or program alert or to create a new application/alert (if
	 * null passed); returns the edited copy, or null if cancelled
	 */
	public final TextFields editApplication(TextFields textFields) {
		if (textFields != null) {
			// Edits a clone, so cancelling leaves the caller's object untouched.
			application = (TextFields) textFields.clone();
		} else {
			// A new alert is a FieldSet; a new application is a plain TextFields.
			application = programAlert ? new FieldSet() : new TextFields();
		}

		nameField.setText(programAlert ? null : application.name);
		programField.setText(application.program);
		parametersField.setText(application.arguments);
		directoryField.setText(application.directory);

		// Only OK sets it false: the title-bar close button hides the dialog without calling
		// finish, which must count as Cancel. Reset because one dialog instance is reused.
		cancelled = true;
		setVisible(true);

		if (cancelled) return null;
		else return application;
	}

	/**
	 * Closes the dialog, storing the entered details into the application/alert
	 * unless cancelled
	 */
	protected final void finish(boolean cancel) {
		cancelled = cancel;
		if (!cancel) {
			application.name = nameField.getText().trim();
			application.program = programField.getText().trim();
			// Parameters are not trimmed, so leading and trailing spaces are kept.
			application.arguments = parametersField.getText();
			application.directory = directoryField.getText().trim();
		}

		// Ends the modal loop, so editApplication returns.
		dispose();
	}

}

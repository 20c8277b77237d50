/*
 * A modal editor for one alert. The constructor copies every field of the alert into the widgets
 * and lays them out as a name row, a "When" panel and a "Do" panel. OK runs confirm, which checks
 * the input and writes it back into the alert only when all checks pass. Cancel closes the dialog
 * without writing anything. Because the dialog is modal, showDialog blocks until either button
 * closes it, then reports whether OK succeeded.
 */
package unnamed;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.Filter;
import com.tortaria.logmx.util.AppLog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The dialog that edits an alert: its name, its conditions (entry filters, or any entry) and its
 * actions (sound: a beep or a sound file; focus the window; run a program whose arguments may hold
 * %e, the entry, and %f, the file; send a mail).
 */
final class FilterEditDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The action bits of an alert: sound, focus, program, mail. */
    static final byte SOUND = 1, FOCUS = 2, PROGRAM = 4, MAIL = 8;

    /** The alert edited. */
    private final Alert alert;

    /** Whether the user confirmed the changes. */
    private boolean confirmed = false;

    private final JTextField nameField = new JTextField(30);

    /**
     * When selected, the alert fires on every entry, and the condition panel is hidden and not
     * read.
     */
    private final JCheckBox anyEntryBox = new JCheckBox("On any entry");

    /** The conditions. */
    private final EntriesPanel conditions;

    private final JCheckBox soundBox = new JCheckBox("Play a sound");

    private final JCheckBox beepBox = new JCheckBox("Beep");

    private final JTextField soundFileField = new JTextField(25);

    private final JCheckBox focusBox = new JCheckBox("Bring the window to front");

    private final JCheckBox programBox = new JCheckBox("Run a program");

    private final JTextField programField = new JTextField(25);

    /**
     * The label tells the user that %e stands for the entry and %f for the file in these
     * arguments.
     */
    private final JTextField argumentsField = new JTextField(25);

    private final JTextField directoryField = new JTextField(25);

    private final JCheckBox mailBox = new JCheckBox("Send a mail");

    /**
     * The label tells the user that an empty value falls back to the SMTP sender.
     */
    private final JTextField fromField = new JTextField(25);

    private final JTextField toField = new JTextField(25);

    private final JTextField ccField = new JTextField(25);

    private final JTextField subjectField = new JTextField(25);

    private final JTextArea bodyArea = new JTextArea(4, 25);

    /**
     * Builds the dialog for the alert; the alert is changed only when the user confirms.
     *
     * @param owner the alerts panel that opens the dialog
     * @param alert the alert to edit
     * @param file the current file, whose columns the conditions may use
     */
    FilterEditDialog(FilterPanel owner, Alert alert, MonitoredFile file) {
        // Without an owning panel the dialog hangs on the main frame. APPLICATION_MODAL blocks the
        // other windows and makes setVisible in showDialog wait until the dialog is disposed.
        super((owner == null) ? ErrorContext.getMainFrame() : SwingUtilities.getWindowAncestor(owner), "Alert",
                ModalityType.APPLICATION_MODAL);
        this.alert = alert;
        this.conditions = new EntriesPanel(file, !alert.anyEntry, true);
        // Starts from the alert's current filters, so editing an alert shows its existing
        // conditions.
        this.conditions.setEntries(alert.conditions.getFilters());
        // Keeps the condition panel in step with the checkbox when the user clicks it. setSelected
        // below fires no action event, so the visibility is also set by hand on the next lines.
        this.anyEntryBox.addActionListener(e -> this.conditions.setVisible(!this.anyEntryBox.isSelected()));

        this.nameField.setText(alert.name);
        this.anyEntryBox.setSelected(alert.anyEntry);
        this.conditions.setVisible(!alert.anyEntry);
        // Each action checkbox mirrors one bit of the alert's action mask.
        this.soundBox.setSelected(alert.hasAction(SOUND));
        // Options are loaded even when their action is off, and confirm writes them all back, so
        // turning an action off keeps its settings for later.
        this.beepBox.setSelected(alert.soundOptions.beep);
        this.soundFileField.setText(alert.soundOptions.soundFile);
        this.focusBox.setSelected(alert.hasAction(FOCUS));
        this.programBox.setSelected(alert.hasAction(PROGRAM));
        this.programField.setText(alert.programOptions.program);
        this.argumentsField.setText(alert.programOptions.arguments);
        this.directoryField.setText(alert.programOptions.directory);
        this.mailBox.setSelected(alert.hasAction(MAIL));
        this.fromField.setText(alert.mailOptions.from);
        this.toField.setText(alert.mailOptions.to);
        this.ccField.setText(alert.mailOptions.cc);
        this.subjectField.setText(alert.mailOptions.subject);
        this.bodyArea.setText(alert.mailOptions.body);

        JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        namePanel.add(new JLabel("Name:"));
        namePanel.add(this.nameField);
        JPanel conditionsPanel = new JPanel(new BorderLayout());
        conditionsPanel.setBorder(BorderFactory.createTitledBorder("When"));
        conditionsPanel.add(this.anyEntryBox, BorderLayout.NORTH);
        conditionsPanel.add(this.conditions, BorderLayout.CENTER);

        JPanel actions = new JPanel();
        actions.setLayout(new BoxLayout(actions, BoxLayout.Y_AXIS));
        actions.setBorder(BorderFactory.createTitledBorder("Do"));
        actions.add(row(this.soundBox, this.beepBox, new JLabel("or sound file:"), this.soundFileField));
        actions.add(row(this.focusBox));
        actions.add(row(this.programBox, this.programField));
        // The labels and components are parallel arrays; the label at index i goes beside the
        // component at index i.
        actions.add(fields(new String[] {"Arguments (%e entry, %f file):", "Working directory:"},
                new Component[] {this.argumentsField, this.directoryField}));
        actions.add(row(this.mailBox));
        actions.add(fields(new String[] {"From (empty: the SMTP sender):", "To:", "Cc:", "Subject:", "Body:"},
                new Component[] {this.fromField, this.toField, this.ccField, this.subjectField,
                    new JScrollPane(this.bodyArea)}));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> confirm());
        JButton cancelButton = new JButton("Cancel");
        // Cancel only disposes, so confirmed stays false and the alert is untouched.
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        JPanel center = new JPanel(new BorderLayout());
        center.add(conditionsPanel, BorderLayout.NORTH);
        center.add(actions, BorderLayout.CENTER);
        getContentPane().add(namePanel, BorderLayout.NORTH);
        // The whole form is wrapped in a scroll pane, so it stays reachable when the dialog is
        // smaller than the form.
        getContentPane().add(new JScrollPane(center), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in a field triggers OK, which runs confirm.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Shows the dialog until the user closes it.
     *
     * @return true when the user confirmed the changes
     */
    final boolean showDialog() {
        // Returns only after confirm or Cancel has disposed the dialog.
        setVisible(true);
        return this.confirmed;
    }

    /**
     * Checks the fields and writes them into the alert, then closes the dialog; an invalid field
     * is told and the dialog stays.
     */
    private void confirm() {
        // The checks below all run before any write, so on any failure the alert keeps all its old
        // values.
        List<Filter> filters;
        try {
            // An entry that cannot be read raises an exception whose message is shown; the dialog
            // stays open. With "On any entry" selected, an empty list is stored, which clears the
            // old conditions.
            filters = this.anyEntryBox.isSelected() ? new ArrayList<Filter>() : this.conditions.getEntries();
        } catch (final Exception e) {
            AppLog.showError(e.getMessage(), this);
            return;
        }
        // A name made only of spaces counts as empty.
        if (this.nameField.getText().trim().length() == 0) {
            AppLog.showError("Please give the alert a name.", this);
            return;
        }
        // Without "On any entry", at least one condition is needed, or the alert would have
        // nothing to match.
        if (!this.anyEntryBox.isSelected() && filters.isEmpty()) {
            AppLog.showError("Please give a condition, or choose \"On any entry\".", this);
            return;
        }
        this.alert.name = this.nameField.getText().trim();
        this.alert.anyEntry = this.anyEntryBox.isSelected();
        this.alert.conditions.setFilters(filters);
        // The selected actions are ORed into one mask. For example, sound and mail give 1 | 8 = 9.
        // The cast is needed because | yields an int.
        this.alert.actionMask = (byte) ((this.soundBox.isSelected() ? SOUND : 0) | (this.focusBox.isSelected() ? FOCUS : 0)
                | (this.programBox.isSelected() ? PROGRAM : 0) | (this.mailBox.isSelected() ? MAIL : 0));
        this.alert.soundOptions.beep = this.beepBox.isSelected();
        this.alert.soundOptions.soundFile = this.soundFileField.getText();
        this.alert.programOptions.program = this.programField.getText();
        this.alert.programOptions.arguments = this.argumentsField.getText();
        this.alert.programOptions.directory = this.directoryField.getText();
        this.alert.mailOptions.from = this.fromField.getText();
        this.alert.mailOptions.to = this.toField.getText();
        this.alert.mailOptions.cc = this.ccField.getText();
        this.alert.mailOptions.subject = this.subjectField.getText();
        this.alert.mailOptions.body = this.bodyArea.getText();
        this.confirmed = true;
        dispose();
    }

    /**
     * @return the components in a row
     */
    private static JPanel row(final Component... components) {
        // Left-aligned flow with 4 px between components and 1 px above and below, so stacked rows
        // stay tight.
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 1));
        for (Component component : components) {
            row.add(component);
        }
        return row;
    }

    /**
     * @return the labelled fields, a row each
     */
    private static JPanel fields(final String[] labels, final Component[] fields) {
        // Zero rows and two columns lets the grid grow one row per label and field pair. fields
        // must hold at least as many components as labels has strings.
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 2));
        // The 24 px left inset indents the fields under the checkbox of their action.
        panel.setBorder(BorderFactory.createEmptyBorder(0, 24, 4, 4));
        for (int i = 0; i < labels.length; i++) {
            panel.add(new JLabel(labels[i]));
            panel.add(fields[i]);
        }
        return panel;
    }
}

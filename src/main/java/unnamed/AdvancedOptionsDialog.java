/*
 * Edits four settings held in static AppConfig fields: two check boxes and two integer fields
 * whose values must be at least 1. open() copies the current values into the controls, then shows
 * the dialog and waits. The callback given to GuiLayoutUtils.addOkCancel reaches close(), which
 * records whether the user confirmed and disposes the dialog, and that releases open(). AppConfig
 * is written only when the user confirmed, so cancelling leaves it unchanged.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.gui.IntegerField;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The advanced options, opened from the Files page of the Options dialog.
 */
final class AdvancedOptionsDialog extends JDialog {

    /** {@link AppConfig#checkForNewVersion}. */
    private final JCheckBox versionCheckBox = new JCheckBox("Check for a new version of LogMX every week");

    /** {@link AppConfig#useNativeKeyboardShortcutKey}. */
    private final JCheckBox nativeShortcutBox = new JCheckBox(
            "Keyboard shortcuts use the key of this system (e.g. Command on Mac) instead of Ctrl");

    /** {@link AppConfig#nbLinesToParseBeforeFail}. */
    private final IntegerField linesField = new IntegerField(1, 6, false, true, false, true, false, null);

    /** {@link AppConfig#cxTimeout}. */
    private final IntegerField timeoutField = new IntegerField(1, 4, false, true, false, true, false, null);

    /** Whether the user confirmed the options. */
    boolean confirmed = false;

    /**
     * @param owner the Options dialog
     */
    AdvancedOptionsDialog(final MainFrame owner) {
        // The dialog is modal, so setVisible(true) in open() blocks until close() disposes it.
        super(owner, "Advanced options", true);
        final JPanel fieldsPanel = new JPanel();
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.anchor = GridBagConstraints.WEST;
        GuiLayoutUtils.addRows(fieldsPanel, new Component[][] {
            {this.versionCheckBox},
            {this.nativeShortcutBox},
            {new JLabel("Number of lines read to find the parser of a file: "), this.linesField},
            {new JLabel("Timeout of remote connections (in s): "), this.timeoutField}}, -1, gbc);
        fieldsPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        GuiLayoutUtils.addOkCancel(this, fieldsPanel, this::close);
        pack();
        GuiUtils.centerOn(this, owner);
    }

    /**
     * Closes the dialog.
     *
     * @param confirm whether the user confirmed the options
     */
    void close(final boolean confirm) {
        // This is set before dispose, so the answer is already known when setVisible returns in
        // open().
        this.confirmed = confirm;
        dispose();
    }

    /**
     * Shows the dialog and stores the options when the user confirms.
     */
    void open() {
        this.versionCheckBox.setSelected(AppConfig.checkForNewVersion);
        this.nativeShortcutBox.setSelected(AppConfig.useNativeKeyboardShortcutKey);
        this.linesField.setValue(AppConfig.nbLinesToParseBeforeFail);
        this.timeoutField.setValue(AppConfig.cxTimeout);
        // This is cleared before each showing, so a confirmation from an earlier opening is not
        // reused when this one is closed some other way.
        this.confirmed = false;
        setVisible(true);
        if (this.confirmed) {
            AppConfig.checkForNewVersion = this.versionCheckBox.isSelected();
            AppConfig.useNativeKeyboardShortcutKey = this.nativeShortcutBox.isSelected();
            // getIntValue clamps the value to at least 1 and treats an empty field as 1. For
            // example, an emptied lines field is shown as invalid, since empty is not allowed, and
            // still stores 1.
            AppConfig.nbLinesToParseBeforeFail = this.linesField.getIntValue();
            AppConfig.cxTimeout = this.timeoutField.getIntValue();
        }
    }
}

/*
 * Drives the options window through its pages and the dialogs behind the Files and Managers
 * buttons on the Swing event thread, clicks OK, then reloads the preferences from the temporary
 * config directory and checks every changed value against what was set. It then checks that Cancel
 * leaves both the stored value and the reopened page unchanged. Finally it checks that a
 * go-to-source attempt with no IDE answering, started from the source preview, opens the IDE
 * integration dialog over the options window. One options instance and its Files panel are shared
 * by all steps, so each step depends on what the previous one left open or saved.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SwingDriver.answer;
import static unnamed.SwingDriver.await;
import static unnamed.SwingDriver.awaitClosed;
import static unnamed.SwingDriver.click;
import static unnamed.SwingDriver.find;
import static unnamed.SwingDriver.later;
import static unnamed.SwingDriver.onEdt;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.OpenFileAction;
import com.tortaria.logmx.business.EncodingMode;
import com.tortaria.logmx.util.gui.IntegerField;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Options dialog as the Tools menu opens it: OK writes its pages and the dialogs of the Files
 * and Managers pages into the preferences file, Cancel drops the changes.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class OptionsDialogTest {

    @Test
    void okKeepsTheChangesOfThePagesAcrossARestartAndCancelDropsThem(@TempDir final Path dir) throws Exception {
        final String configDir = SwingDriver.configDir(dir);
        // Captured before the Parsers page moves it, so the reload can find the same parser one
        // place lower.
        final RegisteredParser firstParser = AppConfig.registeredParsers.get(0);
        // The font is never changed here, so saving the other pages must leave it equal after the
        // reload.
        final Font font = AppConfig.uiFont;
        final MainFrame options = MainFrame.getInstance();
        later(() -> options.setVisible(true));
        await(MainFrame.class);
        final FileOptionsPanel files = options.getFilesPanel();
        // Component changes run through onEdt, on the Swing event thread.
        onEdt(() -> {
            files.getConfirmExitBox().setSelected(false);
            // Index 2 of the drop action combo is read back below as OpenFileAction.MERGE.
            files.getDropActionCombo().setSelectedIndex(2);
            files.getDefaultDirField().setText(dir.toString());
        });

        // Advanced options, from their button on the Files page
        click(files, "Advanced options...");
        final AdvancedOptionsDialog advanced = await(AdvancedOptionsDialog.class);
        // a number below the field's minimum (1) is saved as the minimum
        onEdt(() -> find(advanced, IntegerField.class, f -> true).setValue(0));
        click(advanced, "OK");
        awaitClosed(advanced);

        // Managers options, from the Managers page; the SMB file manager is disabled
        final BaseOptionsPanel managers = options.getManagersPanel();
        click(managers, "Managers options...");
        final ManagersOptionsDialog managersOptions = await(ManagersOptionsDialog.class);
        onEdt(() -> find(managersOptions, IntegerField.class, f -> true).setValue(1500));
        click(managersOptions, "OK");
        awaitClosed(managersOptions);
        final String smbFile = "com.tortaria.logmx.mgr.managers.SMBFileManager";
        onEdt(() -> {
            // The predicate accepts any table, so this is the first table found in the panel; if
            // several rows held the class name, the last one would stay selected.
            final JTable table = find(managers, JTable.class, t -> true);
            for (int row = 0; row < table.getRowCount(); row++) {
                if (smbFile.equals(table.getValueAt(row, 0))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
        // Toggles the selected row, after which the reload no longer lists the class in
        // AppConfig.managers.
        click(managers, "Enable / disable");

        // Parsers page: the first parser is disabled and moved down
        final BaseOptionsPanel parsers = options.getParsersPanel();
        onEdt(() -> find(parsers, JTable.class, t -> true).setRowSelectionInterval(0, 0));
        click(parsers, "Enable / disable");
        // After the move, the disabled parser sits at index 1, which the reload checks.
        click(parsers, "Move down");

        // Encoding page: a specific encoding, the one shown (this system's default, none being stored)
        onEdt(() -> {
            final EncodingOptionsPanel encoding = find(options, EncodingOptionsPanel.class, p -> true);
            // The combo chosen is the one with exactly three items; its index 1 is read back as
            // SPECIFIC_ENCODING, named after the default charset.
            find(encoding, JComboBox.class, c -> c.getItemCount() == 3).setSelectedIndex(1);
        });

        // Alerts page: the SMTP server and the rate limit
        final AlertsOptionsPanel alerts = (AlertsOptionsPanel) options.getAlertsPanel();
        onEdt(() -> {
            alerts.serverField.setText("smtp.example.org");
            alerts.portField.setValue(2525);
            alerts.sslBox.setSelected(true);
            alerts.senderField.setText("logmx@example.org");
            alerts.authenticationBox.setSelected(true);
            alerts.loginField.setText("ops");
            alerts.passwordField.setText("secret");
            alerts.maxAlertsField.setValue(5);
            alerts.periodField.setValue(60000);
        });

        click(options, "OK");
        awaitClosed(options);
        assertTrue(new File(configDir, "logmx.properties").exists());

        // Reloading from the directory makes the checks below read the saved preferences rather
        // than what the dialog left in memory.
        AppConfig.load(configDir);
        assertFalse(AppConfig.confirmExit);
        assertEquals(OpenFileAction.MERGE, AppConfig.openFileAction);
        assertEquals(dir.toString(), AppConfig.defaultOpenDir);
        // The 0 set in the advanced dialog comes back as 1, the field's minimum.
        assertEquals(1, AppConfig.nbLinesToParseBeforeFail);
        assertEquals(1500, AppConfig.localFileChangeDetectionDelay);
        assertFalse(AppConfig.managers.contains(smbFile));
        assertEquals(firstParser, AppConfig.registeredParsers.get(1));
        assertFalse(AppConfig.registeredParsers.get(1).isEnabled());
        assertEquals(EncodingMode.SPECIFIC_ENCODING, AppConfig.encodingSettings.encoding);
        assertEquals(Charset.defaultCharset().name(), AppConfig.encodingSettings.specificName);
        assertEquals(font, AppConfig.uiFont);
        // The expected string joins server, sender, port, the two flags, login and password with
        // "/:/" and ends with "end".
        assertEquals("smtp.example.org/:/logmx@example.org/:/2525/:/true/:/true/:/ops/:/secret/:/end",
                AppConfig.smtpSettings.toString());
        assertEquals(5, AppConfig.nbMaxAlertsInPeriod);
        assertEquals(60000, AppConfig.alertsPeriodLength);

        // Cancel drops a change, and the page shows the preferences when opened again
        later(() -> options.setVisible(true));
        await(MainFrame.class);
        // The tick set here is thrown away by Cancel, so confirmExit stays false in memory and in
        // the file.
        onEdt(() -> files.getConfirmExitBox().setSelected(true));
        click(options, "Cancel");
        awaitClosed(options);
        assertFalse(AppConfig.confirmExit);
        AppConfig.load(configDir);
        assertFalse(AppConfig.confirmExit);
        later(() -> options.setVisible(true));
        await(MainFrame.class);
        // The reopened page shows the stored false, not the cancelled tick.
        assertFalse(files.getConfirmExitBox().isSelected());
        click(options, "Cancel");
        awaitClosed(options);

        // No IDE reached: a click on the preview's "more info" opens the go-to-source options with the message
        final Socket closed = SourceNavigatorTest.holdPort(0);
        // Both IDE ports point at the held socket's local port on the loopback address, so neither
        // IDE can be reached.
        AppConfig.gotoEclipsePort = AppConfig.gotoIDEAPort = closed.getLocalPort();
        AppConfig.gotoEclipseHost = AppConfig.gotoIDEAHost = "127.0.0.1";
        // The argument has the shape of a stack frame: class, method, file and line.
        SourcePreviewDialog.show("a.B.m(B.java:1)");
        // Matches the preview dialog by a text area whose text ends with the "more info" prompt.
        final JDialog preview = await(JDialog.class, c -> c instanceof JTextArea
            && ((JTextArea) c).getText().endsWith("Click for more info..."));
        final JTextArea previewText = find(preview, JTextArea.class, t -> true);
        // A synthetic single left click at (5, 5) inside the text area.
        onEdt(() -> previewText.dispatchEvent(new MouseEvent(previewText, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        final IdeIntegrationDialog ide = await(IdeIntegrationDialog.class);
        // The message box is answered with OK, and its returned text must begin with the failure
        // message.
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Unable to contact Eclipse or IntelliJ IDEA."));
        // The options window is open behind the IDE dialog, so both must be cancelled in turn.
        assertTrue(options.isVisible());
        click(ide, "Cancel");
        awaitClosed(ide);
        click(options, "Cancel");
        awaitClosed(options);
        onEdt(preview::dispose);
        // Releases the socket held for the port.
        closed.close();
    }
}

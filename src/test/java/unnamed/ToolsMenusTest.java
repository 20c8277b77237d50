/*
 * Drives the Tools and Help menus of the main window from the test thread, using SwingDriver to
 * open dialogs on the event thread, wait for them and click their buttons. The first test edits
 * the external applications through ExternalAppsDialog and its AppEditDialog editor, checks the
 * result in AppConfig.extApps, then launches one on a selected log entry. The second test copies
 * the properties dialog's text and reads it back from the system clipboard. The private helpers
 * find menu items, fill the editor's text fields in order and select table rows.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SwingDriver.answer;
import static unnamed.SwingDriver.await;
import static unnamed.SwingDriver.awaitClosed;
import static unnamed.SwingDriver.click;
import static unnamed.SwingDriver.find;
import static unnamed.SwingDriver.later;
import static unnamed.SwingDriver.onEdt;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.TextFields;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The external applications (Tools menu) and the system and software properties (Help menu), as
 * the main window's menus open them.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ToolsMenusTest {

    @Test
    void externalAppsAreEditedThenOneLaunchedOnTheSelectedEntry(@TempDir final Path home) throws Exception {
        MainWindowTest.writePreferences(home);
        final Path log = Files.writeString(home.resolve("app.log"), MainWindowTest.LOG);
        // The script writes its first two arguments, one per line, to launched.txt in its current
        // directory, which the test expects to be the home directory given as the editor's fourth
        // field.
        final Path script = Files.writeString(home.resolve("record.sh"), "#!/bin/sh\nprintf '%s\\n%s\\n' \"$1\" \"$2\" > launched.txt\n");
        assertTrue(script.toFile().setExecutable(true));
        final MainWindow window = MainWindowTest.onEdt(MainWindow::getInstance);
        window.openFiles(Collections.singletonList(log.toString()), TabType.TYPE_FILE);
        final MonitoredFile file = MainWindowTest.waitForLoadedFile(0);

        later(() -> item(window.getExternalAppsMenu(), "Configure...").doClick());
        final ExternalAppsDialog dialog = await(ExternalAppsDialog.class);
        // Each string fills the editor's text fields in order; the assertion below shows that "%e"
        // becomes the selected entry and "%f" the log file path.
        addApp(dialog, "Recorder", script.toString(), "\"%e\" \"%f\"", home.toString());
        addApp(dialog, "Lister", "/bin/ls", "", home.toString());
        // The editor's title-bar close button cancels, as its Cancel button does
        click(dialog, "Add application");
        // This third editor is closed from its title bar, so the table must still hold only the
        // two applications added above.
        final AppEditDialog closed = await(AppEditDialog.class);
        onEdt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        awaitClosed(closed);
        assertEquals(2, MainWindowTest.onEdt(() -> find(dialog, JTable.class, t -> true).getRowCount()));
        // Lister goes first, Recorder is duplicated, Lister deleted
        select(dialog, 1);
        click(dialog, "Move application up");
        select(dialog, 1);
        click(dialog, "Duplicate application");
        select(dialog, 0);
        click(dialog, "Delete selected application(s)");
        answer(JOptionPane.YES_OPTION);
        click(dialog, "OK");
        awaitClosed(dialog);

        final List<String> names = new ArrayList<String>();
        for (final TextFields app : AppConfig.extApps) {
            names.add(app.name);
        }
        assertEquals(List.of("Recorder", "Copy of Recorder"), names);
        assertEquals("\"%e\" \"%f\"", AppConfig.extApps.get(1).arguments);

        // Launched from the menu on the selected entry
        onEdt(() -> file.getTable().getSelectionModel().setSelectionInterval(3, 3));
        later(() -> item(window.getExternalAppsMenu(), "Copy of Recorder").doClick());
        final Path launched = home.resolve("launched.txt");
        // Polls up to 100 times, 100 ms apart, until the script has written something; the extra
        // 200 ms that follows lets it finish the second line before the file is read.
        for (int i = 0; i < 100 && (!Files.exists(launched) || Files.size(launched) == 0); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        assertEquals(file.getCurrentEntry() + "\n" + log + "\n", Files.readString(launched));
    }

    @Test
    void propertiesDialogCopiesItsTextToTheClipboard(@TempDir final Path home) throws Exception {
        SwingDriver.configDir(home);
        final MainWindow window = MainWindowTest.onEdt(MainWindow::getInstance);
        // The Help menu is taken as the menu bar's last menu.
        later(() -> item(window.getJMenuBar().getMenu(window.getJMenuBar().getMenuCount() - 1),
                "System and software properties...").doClick());
        final PropertiesDialog dialog = await(PropertiesDialog.class);
        assertEquals(window, dialog.getOwner());
        click(dialog, "Copy to clipboard");
        // answer returns the message box's text after clicking OK, and the clipboard is read only
        // once that box has closed.
        assertEquals("Properties copied to clipboard.", answer(JOptionPane.OK_OPTION));
        final String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(text.contains("System properties:\n"), text);
        assertTrue(text.contains("java.version=" + System.getProperty("java.version") + "\n"), text);
        assertTrue(text.contains("LogMX properties:\n"), text);
        click(dialog, "Close");
        awaitClosed(dialog);
    }

    /** @return the item of a menu with that text */
    private static JMenuItem item(final JMenu menu, final String text) {
        // Only the menu's direct components are searched, so an item inside a submenu is not found
        // and ends in an AssertionError.
        for (final Component item : menu.getMenuComponents()) {
            if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                return (JMenuItem) item;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Adds an application through the editor that the dialog's "add" button opens. */
    private static void addApp(final ExternalAppsDialog dialog, final String... fields) throws Exception {
        click(dialog, "Add application");
        final AppEditDialog editor = await(AppEditDialog.class);
        // The fields are set on the event thread; passing more strings than the editor has text
        // fields would fail on the list index, while fewer leaves the remaining fields as they
        // were.
        onEdt(() -> {
            final List<JTextField> texts = new ArrayList<JTextField>();
            collect(editor.getContentPane(), texts);
            for (int i = 0; i < fields.length; i++) {
                texts.get(i).setText(fields[i]);
            }
        });
        click(editor, "OK");
        awaitClosed(editor);
    }

    /** Collects the text fields of a container, in order. */
    private static void collect(final Container root, final List<JTextField> texts) {
        // Depth first in component order; a JTextField's own children are not searched.
        for (final Component child : root.getComponents()) {
            if (child instanceof JTextField) {
                texts.add((JTextField) child);
            } else if (child instanceof Container) {
                collect((Container) child, texts);
            }
        }
    }

    /** Selects a row of the applications table. */
    private static void select(final ExternalAppsDialog dialog, final int row) throws Exception {
        // Targets the first JTable found in the dialog, which the test takes to be the
        // applications table.
        onEdt(() -> find(dialog, JTable.class, t -> true).setRowSelectionInterval(row, row));
    }
}

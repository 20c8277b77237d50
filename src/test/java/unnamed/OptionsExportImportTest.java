/*
 * Checks export of options to zip files and their import back, first through the Files page
 * buttons of the options window with its selection dialogs and file choosers, then directly
 * through Exporter and Importer. One test moves a chosen set of options from one config directory
 * to a fresh one; another imports two bookmarks under each conflict policy into a local list that
 * shares one name with them; a third copies a user parser's class files, with its inner classes,
 * between folders picked by user.dir, including from a zip whose entry names use backslashes. Each
 * test uses its own temporary directory as config.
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

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Options exported to a zip file and imported back, from the buttons of the Files page of the
 * Options dialog, and the import's conflict policies.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class OptionsExportImportTest {

    @Test
    void chosenOptionsAreExportedThenImportedIntoAnEmptyConfig(@TempDir final Path home) throws Exception {
        // The first config gets a bookmark, a disabled first parser and a workspace, so the export
        // has these to carry.
        SwingDriver.configDir(Files.createDirectory(home.resolve("first")));
        AppConfig.bookmarks.add(new Bookmark("Deploy", "/var/log/deploy.log"));
        AppConfig.registeredParsers.get(0).setEnabled(false);
        final RegisteredParser disabled = AppConfig.registeredParsers.get(0);
        AppConfig.workspaces.add(new Workspace());
        onEdt(MainWindow::getInstance);
        final MainFrame options = MainFrame.getInstance();
        later(() -> options.setVisible(true));
        await(MainFrame.class);

        // Export of all but the workspaces
        click(options.getFilesPanel(), "Export all options...");
        final OptionsSelectionDialog exportSelection = await(OptionsSelectionDialog.class);
        onEdt(() -> {
            final JList<?> list = exportSelection.optionList;
            for (int i = 0; i < exportSelection.listModel.getSize(); i++) {
                // Clicks inside the workspaces row, 5 pixels from its left edge and halfway down,
                // to leave that type out of the export.
                if (((OptionItem) exportSelection.listModel.get(i)).dataType == DataType.WORKSPACES) {
                    final Rectangle cell = list.getCellBounds(i, i);
                    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                            cell.x + 5, cell.y + cell.height / 2, 1, false));
                }
            }
        });
        click(exportSelection, "OK");
        final JDialog exportChooser = await(JDialog.class, c -> c instanceof JFileChooser);
        onEdt(() -> {
            // The chooser's text area holds the user comment, which the preview summary ends with.
            find(exportChooser, JTextArea.class, t -> true).setText("Team options");
            final JFileChooser chooser = find(exportChooser, JFileChooser.class, c -> true);
            // The name has no extension; the zip is expected as "options.zip", so ".zip" is
            // appended.
            chooser.setSelectedFile(home.resolve("options").toFile());
            chooser.approveSelection();
        });
        final File zip = home.resolve("options.zip").toFile();
        // The sample parser of the default parsers is a class of the program, not of the parsers folder
        assertTrue(answer(JOptionPane.OK_OPTION).contains("SampleParser.java"));
        assertEquals("Options exported to \"" + zip + "\".", answer(JOptionPane.OK_OPTION));
        final ImportPreview preview = Importer.readPreview(zip);
        // One count per data type except workspaces: with N types in DataType, the preview holds N
        // - 1 keys.
        assertEquals(Arrays.asList(DataType.values()).size() - 1, preview.countsByType.size());
        assertFalse(preview.countsByType.containsKey(DataType.WORKSPACES));
        assertTrue(preview.summary.endsWith("User comment: Team options"), preview.summary);

        // Import into an empty config, replacing the conflicting items
        SwingDriver.configDir(Files.createDirectory(home.resolve("second")));
        assertTrue(AppConfig.bookmarks.isEmpty());
        assertTrue(AppConfig.registeredParsers.get(0).isEnabled());
        click(options.getFilesPanel(), "Import options...");
        final JDialog importChooser = await(JDialog.class, c -> c instanceof JFileChooser);
        onEdt(() -> {
            // The policy combo is the one whose first item is KEEP_LOCAL.
            find(importChooser, JComboBox.class, c -> c.getItemAt(0) == ConflictPolicy.KEEP_LOCAL).setSelectedItem(ConflictPolicy.REPLACE_LOCAL);
            final JFileChooser chooser = find(importChooser, JFileChooser.class, c -> true);
            chooser.setSelectedFile(zip);
            chooser.approveSelection();
        });
        final OptionsSelectionDialog importSelection = await(OptionsSelectionDialog.class);
        // The import selection lists one item per data type in the zip.
        assertEquals(preview.countsByType.size(), importSelection.listModel.getSize());
        click(importSelection, "OK");
        final String report = answer(JOptionPane.OK_OPTION);
        assertTrue(report.contains(" options imported, 0 option skipped"), report);
        // An empty task on the event thread lets the events queued before it finish before
        // AppConfig is checked.
        onEdt(() -> { });
        assertEquals("/var/log/deploy.log", AppConfig.bookmarks.get(0).getUrl());
        // The exported parser is first again and still disabled.
        assertEquals(disabled, AppConfig.registeredParsers.get(0));
        assertFalse(AppConfig.registeredParsers.get(0).isEnabled());
        // The Parsers page shows the imported parsers, which OK keeps
        click(options, "OK");
        awaitClosed(options);
        assertFalse(AppConfig.registeredParsers.get(0).isEnabled());
    }

    @Test
    void conflictingItemsFollowThePolicy(@TempDir final Path home) throws Exception {
        SwingDriver.configDir(home);
        final File zip = home.resolve("bookmarks.zip").toFile();
        // The zip holds "Deploy" and "Batch"; the local list holds "Deploy" and "Web", so only
        // "Deploy" conflicts.
        new Exporter(zip, "", null).exportSingle(DataType.BOOKMARKS,
                Arrays.asList(new Bookmark("Deploy", "/new/deploy.log"), new Bookmark("Batch", "/new/batch.log")));

        // KEEP_LOCAL adds Batch and keeps the old Deploy path; REPLACE_LOCAL takes the new one.
        // Both results list the bookmarks in name order.
        assertEquals("[Batch=/new/batch.log, Deploy=/old/deploy.log, Web=/old/web.log]",
                importBookmarks(zip, ConflictPolicy.KEEP_LOCAL));
        assertEquals("[Batch=/new/batch.log, Deploy=/new/deploy.log, Web=/old/web.log]",
                importBookmarks(zip, ConflictPolicy.REPLACE_LOCAL));

        // Ask: one question, for the bookmark that exists
        final AtomicReference<String> result = new AtomicReference<String>();
        // ASK raises a question box, so the import runs on its own thread while this thread
        // answers it.
        final Thread importer = new Thread(() -> result.set(importBookmarks(zip, ConflictPolicy.ASK)));
        importer.start();
        // NO keeps the local Deploy; Batch has no conflict and raises no question.
        final String question = answer(JOptionPane.NO_OPTION);
        // Waits at most 10 seconds for the import to finish.
        importer.join(10000);
        assertTrue(question.startsWith("Would you like to replace current bookmark:\nDeploy"), question);
        assertEquals("[Batch=/new/batch.log, Deploy=/old/deploy.log, Web=/old/web.log]", result.get());
    }

    @Test
    void aParserClassIsExportedAndImportedWithItsInnerClasses(@TempDir final Path home) throws Exception {
        SwingDriver.configDir(home);
        // user.dir selects the program folder whose parsers directory the exporter reads.
        System.setProperty("user.dir", home.resolve("first").toString());
        final Path classes = Files.createDirectories(home.resolve("first/parsers/classes/my/pkg"));
        Files.createDirectories(home.resolve("first/parsers/src/my/pkg"));
        Files.writeString(home.resolve("first/parsers/src/my/pkg/Parser.java"), "source");
        // Each file holds its own name, so reading a copy shows which file came through;
        // Parsers.class shares the "Parser" prefix without being an inner class and must stay
        // behind.
        for (final String name : new String[] {"Parser.class", "Parser$1.class", "Parser$Entry.class", "Parsers.class"}) {
            Files.writeString(classes.resolve(name), name);
        }
        final File zip = home.resolve("parser.zip").toFile();
        new Exporter(zip, "", null).exportSingle(DataType.PARSERS,
                Arrays.asList(new RegisteredParser(new ClassParserDescriptor("my.pkg.Parser", Locale.ENGLISH))));

        System.setProperty("user.dir", home.resolve("second").toString());
        // An empty local list gives nothing to conflict with, so ASK never asks.
        new Importer<RegisteredParser>(zip, ConflictPolicy.ASK, DataType.PARSERS, new ArrayList<RegisteredParser>(), null).importAll();
        final Path imported = home.resolve("second/parsers/classes/my/pkg");
        assertEquals("Parser$1.class", Files.readString(imported.resolve("Parser$1.class")));
        assertEquals("Parser$Entry.class", Files.readString(imported.resolve("Parser$Entry.class")));
        assertFalse(Files.exists(imported.resolve("Parsers.class")));

        // The same zip as written on Windows, whose entry names have backslashes
        final File windowsZip = home.resolve("windows.zip").toFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(windowsZip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Each entry is copied byte for byte under its name with '/' turned into '\\'.
                out.putNextEntry(new ZipEntry(entry.getName().replace('/', '\\')));
                in.transferTo(out);
            }
        }
        System.setProperty("user.dir", home.resolve("third").toString());
        new Importer<RegisteredParser>(windowsZip, ConflictPolicy.ASK, DataType.PARSERS, new ArrayList<RegisteredParser>(), null).importAll();
        // The backslash names still land in nested directories under the third folder.
        assertEquals("Parser.class", Files.readString(home.resolve("third/parsers/classes/my/pkg/Parser.class")));
    }

    /**
     * @return the bookmarks after importing a zip into "Deploy" and "Web" bookmarks
     */
    private static String importBookmarks(final File zip, final ConflictPolicy policy) {
        final List<Bookmark> local = new ArrayList<Bookmark>(Arrays.asList(
                new Bookmark("Deploy", "/old/deploy.log"), new Bookmark("Web", "/old/web.log")));
        new Importer<Bookmark>(zip, policy, DataType.BOOKMARKS, local, null).importAll();
        final List<String> shown = new ArrayList<String>();
        for (final Bookmark bookmark : local) {
            shown.add(bookmark.getName() + "=" + bookmark.getUrl());
        }
        return shown.toString();
    }
}

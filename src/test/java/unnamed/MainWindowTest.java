/*
 * Starts the program as from the command line on a five-entry log and checks the main window, the
 * tab of the file, its table and details, level and emitter filtering, export, tab closing,
 * loading and stopping a load, and column settings kept in the preferences. startOn,
 * waitForLoadedFile, onEdt and the finders are also used by FilterAndSearchTest to start and drive
 * the program. One main window is reused by every test, so several tests set levels, columns or
 * tabs back before ending. The one that closes app.log reopens it and stores the new tab in file.
 * Swing is touched through onEdt, which runs a task with invokeAndWait and hands back its result
 * or exception.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.LogLevel;
import com.tortaria.logmx.business.LogLevels;

/**
 * The program started as its users start it, with a log file on the command line: the main
 * window, the tab of the file, its entries view and the column settings.
 */
class MainWindowTest {

    /**
     * Seven text lines make five entries, IDs 1 to 5: the fourth, an ERROR, carries two stack
     * trace lines.
     */
    static final String LOG = "2024-01-31 10:15:30,123 [main] INFO  com.example.App - Started\n"
            + "2024-01-31 10:15:31,123 [worker-1] DEBUG com.example.db.Pool - Opening pool\n"
            + "2024-01-31 10:15:32,123 [worker-1] WARN  com.example.db.Pool - Slow query\n"
            + "2024-01-31 10:15:33,123 [main] ERROR com.example.App - Job failed\n"
            + "java.lang.IllegalStateException: boom\n"
            + "\tat com.example.App.run(App.java:42)\n"
            + "2024-01-31 10:15:34,123 [main] INFO  com.example.web.Server - Listening\n";

    /** The start directory; not deleted, as the program saves its preferences there at exit. */
    static Path home;

    /**
     * The main window singleton, taken once the program is up.
     */
    static MainWindow window;

    /**
     * Tab 0, app.log; tabPopupClosesOtherTabsThenTheLastOne reassigns it after reopening the file.
     */
    static MonitoredFile file;

    /**
     * Prepares a start directory whose preferences register a Log4j pattern parser, then starts
     * the program on a file.
     */
    @BeforeAll
    static void start() throws Exception {
        home = Files.createTempDirectory("logmx");
        // startOn registers the test parser, starts the program on app.log and waits for tab 0.
        file = startOn(home, "app.log", LOG);
        window = MainWindow.getInstance();
    }

    /**
     * Starts the program from a directory with these preferences, on a file of that text.
     *
     * @return the tab of the file, once loaded
     */
    static MonitoredFile startOn(final Path startDir, final String name, final String text) throws Exception {
        // The preferences are written and saved before main runs, so the program starts with the
        // test parser registered.
        writePreferences(startDir);
        Path log = Files.writeString(startDir.resolve(name), text);
        // user.dir is set to that directory before main, making it the program's start directory.
        System.setProperty("user.dir", startDir.toString());
        LogMX.main(new String[] {log.toString()});
        return waitForLoadedFile(0);
    }

    /**
     * Writes preferences that register the Log4j parser of the test files first.
     */
    static void writePreferences(final Path startDir) throws Exception {
        // The config directory under the start directory holds the preferences file, and later
        // tests reload AppConfig from the same place.
        Path config = Files.createDirectories(startDir.resolve("config"));
        // An empty preferences file gives the defaults (a missing one is reported in a box)
        Files.writeString(config.resolve("logmx.properties"), "");
        // Loading the empty file sets the defaults in AppConfig before the test parser is added.
        AppConfig.load(config.toString() + File.separator);
        // The pattern reads a date, the thread in brackets, the level left-justified to five
        // characters, the emitter and the message; the US locale is used for the date text.
        RegisteredParser log4j = new RegisteredParser(new Log4jParserDescriptor("%d [%t] %-5p %c - %m%n", Locale.US));
        log4j.getDescriptor().setName("Test Log4j parser");
        // Inserted at index 0, ahead of the parsers already registered; save writes the list out
        // for the program to read.
        AppConfig.registeredParsers.add(0, log4j);
        AppConfig.save();
    }

    /**
     * @return the open file at a position once it is loaded and no loading runs
     */
    static MonitoredFile waitForLoadedFile(final int index) throws Exception {
        // Polls up to 200 times at 100 ms, about 20 seconds. A tab counts only when one exists at
        // that index, it is loaded and the window is not busy.
        for (int i = 0; i < 200; i++) {
            MonitoredFile loaded = onEdt(() -> {
                List<MonitoredFile> files = MainWindow.getInstance().getMonitoredFiles();
                return (files.size() > index && files.get(index).isLoaded() && !MainWindow.getInstance().isBusy())
                        ? files.get(index) : null;
            });
            if (loaded != null) {
                return loaded;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("file " + index + " not loaded");
    }

    /**
     * Runs the task with invokeAndWait and returns its result on the calling thread. One-slot
     * arrays carry the result and the exception out of the lambda, and a checked or runtime
     * exception from the task is rethrown unchanged. An Error such as a failed assertion reaches
     * the caller wrapped by invokeAndWait in an InvocationTargetException. Must not be called from
     * the event thread, where invokeAndWait throws an Error.
     */
    static <T> T onEdt(final Callable<T> task) throws Exception {
        final Object[] result = new Object[1];
        final Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (final Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        // The cast is unchecked: T is whatever the caller expects, and a wrong type fails at the
        // caller's use.
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    @Test
    void fileOnCommandLineShowsItsEntriesAndDetails() throws Exception {
        assertTrue(window.isVisible());
        // Five rows for five entries. Row 3 is entry 4: its level is in column 4, and its message
        // column shows the first line followed by "[...]" for the stack trace lines.
        assertEquals(5, onEdt(() -> file.getTable().getRowCount()));
        assertEquals("ERROR", onEdt(() -> file.getTable().getValueAt(3, 4)));
        assertEquals("Job failed [...]", onEdt(() -> file.getTable().getValueAt(3, 5)));
        assertEquals("app.log", onEdt(() -> window.getDocumentTabs().getTitleAt(0)));

        String details = onEdt(() -> {
            // Selecting row 3 fills the details panel, read through textOf, with the whole entry
            // including the stack trace, and makes entry 4 current.
            file.getTable().getSelectionModel().setSelectionInterval(3, 3);
            return textOf(window.getDetailsPanel());
        });
        assertTrue(details.contains("java.lang.IllegalStateException: boom"), details);
        assertTrue(details.contains("com.example.App"), details);
        assertEquals(4, onEdt(() -> file.getCurrentEntry().getId()));
    }

    @Test
    void levelSliderEmitterTreeAndLevelTreeFilterTheEntries() throws Exception {
        // Levels from WARN up: the slider's fourth group holds WARN and WARNING
        int warnGroup = onEdt(() -> file.getEntries().get(2).getLevelObject().level);
        // warnGroup is the group of entry 3's WARN level: the slider set to it keeps entries 3
        // (WARN) and 4 (ERROR), and set to 1 it keeps all five.
        assertEquals(Arrays.asList(3, 4), onEdt(() -> {
            window.getLevels().getSlider().setValue(warnGroup);
            return shownIds();
        }));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), onEdt(() -> {
            window.getLevels().getSlider().setValue(1);
            return shownIds();
        }));

        // Unchecking the pack "db" hides both entries of com.example.db.Pool
        assertEquals(Arrays.asList(1, 4, 5), onEdt(() -> {
            // The emitter set lists hidden emitters, and refresh applies it: entries 2 and 3 of
            // com.example.db.Pool go, while 1, 4 and 5 stay.
            file.getEmitterPanel().setSelectedEmitters(new HashSet<String>(Collections.singleton("com.example.db.Pool")));
            window.refresh(file, false, true);
            return shownIds();
        }));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), onEdt(() -> {
            // An empty set shows every entry again.
            file.getEmitterPanel().setSelectedEmitters(new HashSet<String>());
            window.refresh(file, false, true);
            return shownIds();
        }));

        // Selecting the level INFO in the level tree shows its entries only
        assertEquals(Arrays.asList(1, 5), onEdt(() -> {
            // Every row of the level tree is checked, and selecting the leaf named INFO, not a
            // group, shows entries 1 and 5. The IDs are read before the selection is cleared.
            LogTree tree = levelTree(file);
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                LogTreeNode node = (LogTreeNode) path.getLastPathComponent();
                if (!node.isGroup() && node.getEntry().name.equals("INFO")) {
                    tree.setSelectionPath(path);
                }
            }
            List<Integer> ids = shownIds();
            tree.clearSelection();
            return ids;
        }));
    }

    @Test
    void levelTreeRebuiltKeepsEntriesOfTheSameNameInOtherGroups() throws Exception {
        // Two levels named CUSTOM, given 1 and 2 as their second argument, are set on the tree.
        // After resetEntries, getAllEntries must still hold both, and the program's own levels are
        // set back before returning.
        assertEquals(2L, (long) onEdt(() -> {
            LogTree tree = levelTree(file);
            tree.setEntries(Arrays.asList(new LogLevel("CUSTOM", 1), new LogLevel("CUSTOM", 2)), false);
            tree.resetEntries();
            long kept = LogTree.getAllEntries().stream().filter(level -> level.name.equals("CUSTOM")).count();
            tree.setEntries(LogLevels.getAllLevels(), false);
            return kept;
        }));
    }

    @Test
    void fileNoParserReadsOpensAsRawTextWhenTheUserSaysNoAndNotWhenTheQuestionIsClosed() throws Exception {
        // A plain text file in the start directory that the registered parsers are expected not to
        // read.
        Path text = Files.writeString(home.resolve("notes.txt"), "first line of notes\nsecond line\n");
        int count = window.getMonitoredFiles().size();
        window.openFiles(Collections.singletonList(text.toString()), TabType.TYPE_FILE);
        // "No suitable parser": no, don't configure one
        SwingDriver.answer(javax.swing.JOptionPane.NO_OPTION);
        MonitoredFile raw = waitForLoadedFile(count);
        assertEquals("first line of notes\nsecond line\n", onEdt(() ->
                ((javax.swing.text.JTextComponent) raw.getScrollPane().getViewport().getView()).getText()));
        onEdt(() -> {
            window.getDocumentTabs().closeTab(raw.getTabIndex());
            return null;
        });

        // Closing the question cancels the loading, as Cancel does
        window.openFiles(Collections.singletonList(text.toString()), TabType.TYPE_FILE);
        // CLOSED_OPTION, the question's window closed, cancels the load like Cancel: once loading
        // stops, no tab has been added.
        SwingDriver.answer(javax.swing.JOptionPane.CLOSED_OPTION);
        // Waits up to about 20 seconds for the window to stop being busy before counting the tabs.
        for (int i = 0; i < 200 && onEdt(() -> window.isBusy()); i++) {
            Thread.sleep(100);
        }
        assertEquals(count, (int) onEdt(() -> window.getMonitoredFiles().size()));
    }

    @Test
    void displayedEntriesExportedReopenTheSame() throws Exception {
        // The slider at the WARN group leaves entries 3 and 4 shown, the two that the export must
        // hold.
        int warnGroup = onEdt(() -> file.getEntries().get(2).getLevelObject().level);
        onEdt(() -> {
            window.getLevels().getSlider().setValue(warnGroup);
            return null;
        });
        int count = window.getMonitoredFiles().size();
        // The export is started with SwingDriver.later, and the file chooser is found inside the
        // JDialog that await returns.
        SwingDriver.later(() -> window.exportDisplayedEntries());
        javax.swing.JFileChooser chooser = SwingDriver.find(SwingDriver.await(javax.swing.JDialog.class,
                c -> c instanceof javax.swing.JFileChooser), javax.swing.JFileChooser.class, c -> true);
        File target = home.resolve("export.txt").toFile();
        // Approving export.txt writes the shown entries and opens the written file as a new tab at
        // index count.
        SwingDriver.onEdt(() -> {
            chooser.setSelectedFile(target);
            chooser.approveSelection();
        });
        MonitoredFile export = waitForLoadedFile(count);
        assertEquals(TabType.TYPE_EXPORT_RESULT, export.getType());
        assertEquals("LogMXExportLogFileParser", export.getParser().getClass().getSimpleName());
        assertEquals(2, export.getEntries().size());
        // Entries 3 and 4, at list indices 2 and 3, are compared field by field with the two read
        // back, over every column in FIELD_NAMES.
        for (int i = 0; i < 2; i++) {
            LogEntry original = file.getEntries().get(2 + i);
            LogEntry read = export.getEntries().get(i);
            for (int column = 0; column < LogEntry.FIELD_NAMES.length; column++) {
                assertEquals(original.getField(column, null), read.getField(column, null));
            }
        }
        assertTrue(onEdt(() -> window.getDocumentTabs().getToolTipTextAt(window.getDocumentTabs().getSelectedIndex()))
                .contains("Export result"));
        // Cleanup: the export tab is closed, the first tab selected and the slider set back to 1
        // so every level shows.
        onEdt(() -> {
            window.getDocumentTabs().closeTab(export.getTabIndex());
            window.getDocumentTabs().selectTab(file.getTabIndex());
            window.getLevels().getSlider().setValue(1);
            return null;
        });
    }

    @Test
    void tabPopupClosesOtherTabsThenTheLastOne() throws Exception {
        // Row 2, entry 3, is selected in the first tab so its status line can be checked after
        // switching back to it.
        onEdt(() -> {
            file.getTable().getSelectionModel().setSelectionInterval(2, 2);
            return null;
        });
        Path other = Files.writeString(home.resolve("other.log"), LOG);
        // The second file opens as tab 1 and becomes the current file; its status line is a single
        // space.
        window.openFiles(Collections.singletonList(other.toString()), TabType.TYPE_FILE);
        MonitoredFile second = waitForLoadedFile(1);
        assertEquals(2, onEdt(() -> window.getDocumentTabs().getTabCount()));
        assertEquals(second, onEdt(() -> window.getCurrentFile()));
        // The status bar follows the selected tab
        assertEquals(" ", onEdt(() -> window.getStatusLabel().getText()));
        // Selecting the first tab brings its status back: entry 3 of 5, with ID 3.
        assertEquals("Entry 3 / 5 (ID 3)", onEdt(() -> {
            window.getDocumentTabs().selectTab(file.getTabIndex());
            return window.getStatusLabel().getText();
        }));

        onEdt(() -> {
            // closeOthers closes the first file and leaves the second alone in the list.
            window.getDocumentTabs().closeOthers(second.getTabIndex());
            return null;
        });
        assertEquals(Collections.singletonList(second), window.getMonitoredFiles());
        assertTrue(file.isClosed());

        onEdt(() -> {
            // Closing the last file leaves no current file but one placeholder tab in the tab
            // pane.
            window.getDocumentTabs().closeTab(second.getTabIndex());
            return null;
        });
        assertTrue(window.getMonitoredFiles().isEmpty());
        assertNull(onEdt(() -> window.getCurrentFile()));
        assertEquals(1, onEdt(() -> window.getDocumentTabs().getTabCount()), "the placeholder tab");

        // Reopen the first file for the other tests
        window.openFiles(Collections.singletonList(home.resolve("app.log").toString()), TabType.TYPE_FILE);
        // Later tests use file, so the reopened app.log replaces the closed tab in it.
        file = waitForLoadedFile(0);
    }

    @Test
    void copyFilePathOfAnHttpTabGivesThePathInTheManager() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("localhost", 0), 0);
        byte[] body = LOG.getBytes(StandardCharsets.UTF_8);
        // Any path under /logs/ gets the bytes of LOG. A HEAD request gets the Content-Length
        // header but, with -1 passed to sendResponseHeaders, no body.
        server.createContext("/logs/", exchange -> {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            boolean head = exchange.getRequestMethod().equals("HEAD");
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            exchange.getResponseBody().write(head ? new byte[0] : body);
            exchange.close();
        });
        server.start();
        try {
            int count = window.getMonitoredFiles().size();
            window.openFiles(Collections.singletonList("http://localhost:" + server.getAddress().getPort()
                    + "/logs/app.log"), TabType.TYPE_FILE);
            // The URL tab loads like a file, at index count.
            MonitoredFile http = waitForLoadedFile(count);
            onEdt(() -> {
                // The tab's path goes to the system clipboard before the tab is closed; it is the
                // path on the server without the leading slash, logs/app.log.
                window.getDocumentTabs().copyFilePath(http.getTabIndex());
                window.getDocumentTabs().closeTab(http.getTabIndex());
                return null;
            });
            assertEquals("logs/app.log", java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
                    .getData(java.awt.datatransfer.DataFlavor.stringFlavor));
        } finally {
            // The server stops at once, whether or not the assertions passed.
            server.stop(0);
        }
    }

    @Test
    void longLoadStopsFromItsProgressIndicatorAndClosesWithoutError() throws Exception {
        // 40000 copies of the log: 200000 entries in 280000 lines, long enough to be stopped
        // partway through.
        Path big = Files.writeString(home.resolve("big.log"), LOG.repeat(40000));
        // Stopped keeping the entries read: until then the progress named the file and parser
        String[] shown = new String[1];
        // The action runs on the event thread during the load: it keeps the progress text, then
        // picks "Stop loading, keep the entries read" from the indicator's menu.
        MonitoredFile partial = atMidLoad(big, loading -> {
            shown[0] = loading.getStatus().getProgress().getString();
            pickFromProgress(loading, "Stop loading, keep the entries read");
        });
        assertEquals("Parsing big.log with Test Log4j parser...", shown[0]);
        // SwingDriver.answer presses OK on the notice and gives back its text.
        assertEquals("Load cancelled, file partially loaded.", SwingDriver.answer(javax.swing.JOptionPane.OK_OPTION));
        RecentBookmarksWorkspacesTest.waitFor(() -> partial.isLoaded());
        // Some entries, but fewer than the full 200000, are kept.
        assertTrue(partial.getEntries().size() > 0 && partial.getEntries().size() < 200000);
        onEdt(() -> {
            window.getDocumentTabs().closeTab(partial.getTabIndex());
            return null;
        });

        // Cancelled from the progress indicator, or its tab closed: no error, the tab is gone
        for (java.util.function.Consumer<MonitoredFile> stop : Arrays.<java.util.function.Consumer<MonitoredFile>>asList(
                loading -> pickFromProgress(loading, "Cancel loading"),
                loading -> window.getDocumentTabs().closeTab(loading.getTabIndex()))) {
            // Both ways to stop, Cancel from the indicator's menu and closing the tab, must end
            // with loading over and the tab closed.
            MonitoredFile stopped = atMidLoad(big, stop);
            RecentBookmarksWorkspacesTest.waitFor(() -> !FileLoader.isLoading(stopped));
            assertTrue(stopped.isClosed());
        }
    }

    /**
     * Opens a file and, on the event thread, runs an action once the file is being read (less than
     * half of it read).
     *
     * @return the file
     */
    static MonitoredFile atMidLoad(final Path log, final java.util.function.Consumer<MonitoredFile> action) throws Exception {
        // The new tab's index is the number of tabs before opening it.
        int index = window.getMonitoredFiles().size();
        window.openFiles(Collections.singletonList(log.toString()), TabType.TYPE_FILE);
        // Polls every 10 ms, up to 1000 times. The action runs in the same event-thread task as
        // the check, once progress is at least 1 and at most 100000 lines are read, under half of
        // big.log's 280000.
        for (int i = 0; i < 1000; i++) {
            MonitoredFile loading = onEdt(() -> {
                List<MonitoredFile> files = window.getMonitoredFiles();
                MonitoredFile opened = (files.size() > index) ? files.get(index) : null;
                if (opened == null || opened.getFileState() == null || opened.getStatus().getProgress().getValue() < 1
                        || opened.getFileState().getLineNumber() > 100000) {
                    return null;
                }
                action.accept(opened);
                return opened;
            });
            if (loading != null) {
                return loading;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not seen loading");
    }

    /** Presses the progress indicator of a loading file and picks an item of the menu it shows. */
    static void pickFromProgress(final MonitoredFile loading, final String item) {
        // A MOUSE_PRESSED at (5, 5), one click and not a popup trigger, opens the indicator's
        // menu.
        IndicatorProgress progress = loading.getStatus().getProgress();
        progress.dispatchEvent(new java.awt.event.MouseEvent(progress, java.awt.event.MouseEvent.MOUSE_PRESSED,
                0, 0, 5, 5, 1, false));
        // The open menu is first in the MenuSelectionManager's selected path. The item with that
        // text is clicked, and the path is cleared so no menu stays open.
        javax.swing.MenuSelectionManager menus = javax.swing.MenuSelectionManager.defaultManager();
        SwingDriver.find(menus.getSelectedPath()[0].getComponent(), javax.swing.JMenuItem.class,
                i -> item.equals(i.getText())).doClick();
        menus.clearSelectedPath();
    }

    @Test
    void columnSettingsAreKeptInThePreferences() throws Exception {
        onEdt(() -> {
            // The dialog is built but not shown. In its table, row 2 is Thread and row 5 the
            // message; column 0 is the shown flag and column 2 the percent.
            SettingsDialog dialog = new SettingsDialog(window);
            PercentTableModel model = (PercentTableModel) findTable(dialog).getModel();
            // Hide "Thread" (row 2), widen the message: the shown sizes then total 100 % again
            model.setValueAt(Boolean.FALSE, 2, 0);
            model.setValueAt(Float.valueOf(50f), 5, 2);
            // Rows 1 and 2 are selected before apply to check that applying new columns keeps the
            // table's selection.
            file.getTable().setRowSelectionInterval(1, 2);
            dialog.apply();
            dialog.dispose();
            assertEquals("[1, 2]", Arrays.toString(file.getTable().getSelectedRows()), "the selected rows kept");
            return null;
        });
        assertEquals(Arrays.asList("ID", "Timestamp", "Emitter", "Level", "Message"),
                onEdt(() -> columnNames(file.getTable())));
        // After apply, the percents of the shown columns must add up to 100.
        double total = 0;
        for (EntriesTableColumn column : AppConfig.entriesTableColumns) {
            total += column.shown ? column.percent : 0;
        }
        assertEquals(100.0, total, 0.01);

        // A save and load round trip keeps Thread hidden and the message at 50 percent.
        AppConfig.save();
        AppConfig.load(home.resolve("config").toString() + File.separator);
        assertFalse(EntriesTable.findColumn("Thread").shown);
        assertEquals(50.0, EntriesTable.findColumn("Message").percent, 0.01);
    }

    @Test
    void draggedColumnKeepsItsColourAndTheSettingsShowItsPlaceAndWidth() throws Exception {
        // A copy of the column list; finally puts it back and rebuilds the table's columns so
        // later tests get the old ones.
        List<EntriesTableColumn> before = new java.util.ArrayList<EntriesTableColumn>(AppConfig.entriesTableColumns);
        EntriesTable table = file.getTable();
        try {
            // Drag the Level header to the first place: the level colour goes with its column
            int levelWidth = onEdt(() -> {
                table.clearSelection();
                // Level moves to view column 0. Row 3 is entry 4, an ERROR: its Level cell, now in
                // column 0, takes the level's colour, and column 1 does not.
                table.getColumnModel().moveColumn(table.getColumnModel().getColumnIndex("Level"), 0);
                java.awt.Color color = file.getEntries().get(3).getLevelObject().color;
                assertEquals(color, table.prepareRenderer(table.getCellRenderer(3, 0), 3, 0).getBackground());
                assertFalse(color.equals(table.prepareRenderer(table.getCellRenderer(3, 1), 3, 1).getBackground()));
                return table.getColumnModel().getColumn(0).getWidth();
            });
            // Width as a percent of the table, to one decimal: a width of 120 in 800 gives 1000 *
            // 120 / 800 = 150, so 15.0.
            double percent = Math.round(1000.0 * levelWidth / table.getWidth()) / 10.0;
            // The settings opened then show it first, with its width, and their total
            SwingDriver.later(() -> new SettingsDialog(window).setVisible(true));
            SettingsDialog dialog = SwingDriver.await(SettingsDialog.class);
            PercentTableModel model = (PercentTableModel) findTable(dialog).getModel();
            assertEquals("Level", model.getValueAt(0, 1));
            // The allowed error is one pixel in percent plus half the 0.1 rounding step; for a
            // table 800 wide that is 0.125 + 0.05.
            assertEquals(percent, ((Number) model.getValueAt(0, 2)).doubleValue(), 100.0 / table.getWidth() + 0.05,
                    "its width, to a pixel");
            javax.swing.JLabel total = SwingDriver.find(dialog, javax.swing.JLabel.class,
                    l -> l.getText().startsWith("Shown columns:"));
            // The total label must be wholly visible: its visible height equals its height.
            assertEquals(total.getHeight(), onEdt(() -> total.getVisibleRect().height));
            SwingDriver.click(dialog, "Cancel");
            SwingDriver.awaitClosed(dialog);
            // Cancel does not undo the drag: Level is still first in
            // AppConfig.entriesTableColumns.
            assertEquals("Level", AppConfig.entriesTableColumns.get(0).name, "the order kept in the preferences");

            // The tabs share the columns: a change in another tab, left for this one, is the one kept,
            // and the column that only a directory tab shows keeps its width through tab switches
            Path dir = Files.createDirectories(home.resolve("shared"));
            Files.writeString(dir.resolve("second.log"), LOG);
            // A directory tab over the *.log files of that directory; its last column is the one
            // only such a tab shows.
            window.openFiles(Collections.singletonList("dir://" + dir + "?f=*.log"), TabType.TYPE_FILE);
            MonitoredFile second = waitForLoadedFile(1);
            Callable<Integer> mergedWidth = () -> onEdt(() -> second.getTable().getColumnModel()
                    .getColumn(second.getTable().getColumnCount() - 1).getWidth());
            // Ten alternating switches between the two tabs must leave that width within one
            // pixel.
            int merged = mergedWidth.call();
            for (int i = 0; i < 10; i++) {
                MonitoredFile tab = (i % 2 == 0) ? file : second;
                onEdt(() -> {
                    window.getDocumentTabs().selectTab(tab.getTabIndex());
                    return null;
                });
            }
            assertEquals(merged, mergedWidth.call(), 1);
            onEdt(() -> {
                // Message moves to place 1 in the directory tab, then the first tab is selected
                // and the layout stored; the change made in the directory tab is the one AppConfig
                // keeps.
                second.getTable().getColumnModel().moveColumn(second.getTable().getColumnModel().getColumnIndex("Message"), 1);
                window.getDocumentTabs().selectTab(file.getTabIndex());
                window.storeLayout();
                window.getDocumentTabs().closeTab(second.getTabIndex());
                return null;
            });
            assertEquals("Message", AppConfig.entriesTableColumns.get(1).name);
        } finally {
            onEdt(() -> {
                // Restores the saved column list and rebuilds the first tab's columns from it.
                AppConfig.entriesTableColumns = before;
                table.updateColumns(file.getEntries());
                return null;
            });
        }
    }

    @Test
    void ctrlLeftInTheDetailsGoesBackTwice() throws Exception {
        // Selecting rows 0, 1 and 2 in turn builds a history of entries 1, 2, 3; each Ctrl+Left in
        // the details area goes back one, to 2 and then to 1.
        onEdt(() -> {
            for (int row = 0; row < 3; row++) {
                file.getTable().getSelectionModel().setSelectionInterval(row, row);
            }
            NavigableTextArea area = (NavigableTextArea) find(window.getDetailsPanel(), NavigableTextArea.class);
            for (int id = 2; id > 0; id--) {
                area.processKeyEvent(new java.awt.event.KeyEvent(area, java.awt.event.KeyEvent.KEY_PRESSED, 0,
                        java.awt.event.InputEvent.CTRL_DOWN_MASK, java.awt.event.KeyEvent.VK_LEFT,
                        java.awt.event.KeyEvent.CHAR_UNDEFINED));
                assertEquals(id, file.getCurrentEntry().getId());
                // The area the keys went to still shows the details
                assertTrue(javax.swing.SwingUtilities.isDescendingFrom(area, window.getDetailsPanel()));
            }
            return null;
        });
    }

    @Test
    void uiFontKeepsItsStyleThroughSaveAndLoad() {
        // Style and size must come back after save and load, not only the family.
        AppConfig.uiFont = new Font("Serif", Font.BOLD, 13);
        AppConfig.save();
        AppConfig.load(home.resolve("config").toString() + File.separator);
        assertEquals(new Font("Serif", Font.BOLD, 13), AppConfig.uiFont);
    }

    @Test
    void keyComparatorCallsTwoNullKeysEqual() {
        // Two null keys compare as equal; a non-null key sorts before a null one.
        KeyComparator comparator = new KeyComparator();
        assertEquals(0, comparator.compare(new AbstractMap.SimpleEntry<String, String>(null, "a"),
                new AbstractMap.SimpleEntry<String, String>(null, "b")));
        assertTrue(comparator.compare(new AbstractMap.SimpleEntry<String, String>("a", "a"),
                new AbstractMap.SimpleEntry<String, String>(null, "b")) < 0);
    }

    /**
     * @return the ids of the entries the current file shows, in rows order
     */
    static List<Integer> shownIds() {
        List<Integer> ids = new java.util.ArrayList<Integer>();
        for (LogEntry entry : file.getEntriesView().getShownEntries()) {
            ids.add(entry.getId());
        }
        return ids;
    }

    /**
     * Header names in view order, so moved and hidden columns show in the list.
     */
    static List<String> columnNames(final EntriesTable table) {
        List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < table.getColumnCount(); i++) {
            names.add(table.getColumnName(i));
        }
        return names;
    }

    /**
     * Collects the text of text components and labels depth-first, one per line, whether they are
     * showing or not.
     */
    static String textOf(final java.awt.Container container) {
        StringBuilder text = new StringBuilder();
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof javax.swing.text.JTextComponent) {
                text.append(((javax.swing.text.JTextComponent) child).getText()).append('\n');
            } else if (child instanceof javax.swing.JLabel) {
                text.append(((javax.swing.JLabel) child).getText()).append('\n');
            } else if (child instanceof java.awt.Container) {
                text.append(textOf((java.awt.Container) child));
            }
        }
        return text.toString();
    }

    /**
     * The first LogTree in the tab's content panel, used as its level tree.
     */
    static LogTree levelTree(final MonitoredFile tab) {
        return (LogTree) find(tab.getContentPanel(), LogTree.class);
    }

    static SelectionView findTable(final java.awt.Container container) {
        return (SelectionView) find(container, SelectionView.class);
    }

    /**
     * Depth-first search for the first component of that type under the container, not counting
     * the container itself; returns null if none.
     */
    static java.awt.Component find(final java.awt.Container container, final Class<?> type) {
        for (java.awt.Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof java.awt.Container) {
                java.awt.Component found = find((java.awt.Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

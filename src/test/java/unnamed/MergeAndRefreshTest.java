/*
 * Starts the whole program once from a temporary start directory and drives its main window from
 * the test thread. The tests check how directory and merge tabs interlace entries by date, and how
 * auto-refresh and change detection follow edits made to files on disk. Before launch, the setup
 * writes preferences, adds a format whose dates are only text, and shortens the change detection
 * delay, so every test shares one window and one configuration. Each test opens a tab through open
 * and reads its shown messages on the event thread through messages. Changes reach a tab in the
 * background, so the tests poll with waitFor until the view has caught up.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.MergedEntry;
import com.tortaria.logmx.mgr.AutoRefreshManager;
import com.tortaria.logmx.mgr.ParserRegistry;
import com.tortaria.logmx.mgr.managers.MergeManager;

/**
 * Directory and merge tabs, and the auto-refresh of a file, in the running program.
 */
class MergeAndRefreshTest {

    /** The start directory; not deleted, as the program saves its preferences there at exit. */
    static Path home;

    /**
     * The one main window of the running program, fetched once after launch; every test opens its
     * tabs in it, so the number of tabs grows from test to test.
     */
    static MainWindow window;

    @BeforeAll
    static void start() throws Exception {
        // The preferences must be on disk and user.dir must point at them before AppConfig.load
        // reads the config folder.
        home = Files.createTempDirectory("logmx");
        MainWindowTest.writePreferences(home);
        System.setProperty("user.dir", home.toString());
        AppConfig.load(home.resolve("config").toString() + "/");
        // With the startup wizard turned off, the launch shows no wizard in front of the window
        // the tests drive.
        AppConfig.displayWizardAtStartup = false;
        // A format whose dates are only text: its entries can't be interlaced
        AppConfig.registeredParsers.add(1, new RegisteredParser(
                new RegexParserDescriptor("(?<thread>\\w+): (?<message>.*)", null)));
        // A delay of 100 ms lets a change show up well inside waitFor's limit of about 10 s.
        AppConfig.localFileChangeDetectionDelay = 100;
        // The settings changed above are written before main starts, so the program reads them at
        // launch.
        AppConfig.save();
        LogMX.main(new String[0]);
        window = MainWindow.getInstance();
    }

    /**
     * Opens files in new tabs and waits until the last one is loaded.
     */
    static MonitoredFile open(final String url, final TabType type) throws Exception {
        // The number of tabs before the open is passed to waitForLoadedFile, so that it waits for
        // a tab past that count.
        int count = window.getMonitoredFiles().size();
        window.openFiles(Collections.singletonList(url), type);
        return MainWindowTest.waitForLoadedFile(count);
    }

    static String line(final String time, final String level, final String emitter, final String message) {
        // The time argument fills the seconds of a fixed date; for example, line("04", "WARN ",
        // "a.A", "a2") gives "2024-01-31 10:00:04,000 [main] WARN  a.A - a2" and a newline.
        // Callers pad the level to five characters.
        return "2024-01-31 10:00:" + time + ",000 [main] " + level + " " + emitter + " - " + message + "\n";
    }

    static List<String> messages(final MonitoredFile file) throws Exception {
        // The shown entries are read on the event thread, and their messages come back in display
        // order.
        return MainWindowTest.onEdt(() -> {
            List<String> messages = new ArrayList<String>();
            for (LogEntry entry : file.getEntriesView().getShownEntries()) {
                messages.add(entry.getMessage());
            }
            return messages;
        });
    }

    @Test
    void directoryTabShowsItsFilesInTimeOrderWithTheFileOfEachEntry() throws Exception {
        Path dir = Files.createDirectories(home.resolve("logs"));
        Files.writeString(dir.resolve("a.log"), line("01", "INFO ", "a.A", "a1") + line("04", "WARN ", "a.A", "a2"));
        Files.writeString(dir.resolve("b.log"), line("02", "INFO ", "b.B", "b1") + line("05", "ERROR", "b.B", "b2"));
        Files.writeString(dir.resolve("c.log"), line("03", "INFO ", "c.C", "c1") + line("04", "INFO ", "c.C", "c2"));
        // notes.txt is outside the *.log filter, so none of its text may appear in the tab.
        Files.writeString(dir.resolve("notes.txt"), "not a log\n");

        MonitoredFile tab = open("dir://" + dir + "?f=*.log", TabType.TYPE_FILE);
        assertEquals(TabType.TYPE_DIRECTORY, tab.getType());
        // Equal dates keep the order of the files: a2 before c2
        assertEquals(Arrays.asList("a1", "b1", "c1", "a2", "c2", "b2"), messages(tab));
        // The last column of the table holds the source file of each row; row 2 is c1, at second
        // 03, so it must name c.log.
        assertEquals("c.log", MainWindowTest.onEdt(() -> {
            int mergedFile = tab.getTable().getColumnCount() - 1;
            return MainWindow.shortName((String) tab.getTable().getValueAt(2, mergedFile));
        }));
        // For a directory tab the manager is a ParserRegistry, and findFragment maps a merged
        // entry back to the file it came from; index 5 is b2, the last entry in the order checked
        // above.
        ParserRegistry registry = (ParserRegistry) tab.getManager();
        MergedEntry b2 = (MergedEntry) tab.getEntries().get(5);
        assertEquals("b.log", registry.findFragment(b2).getManager().getShortFilename());

        // The evaluation refuses the auto-refresh of a directory tab, and it stays off
        assertThrows(TrialCheckException.class,
                () -> window.getContext().getAlertManager().enableAutoRefresh(tab, true));
        // After the refusal, the tab still has no auto-refresh manager.
        assertNull(tab.getAutoRefreshManager());

        // Behind the refusal, the watcher of the tab tells its auto-refresh of the files added to
        // and removed from the directory that match the filter
        AutoRefreshManager manager = new AutoRefreshManager(tab);
        tab.setAutoRefreshManager(manager);
        manager.startAt(0);
        // Removing a.log drops a1 and a2. d1, at second 06, sorts after b2. more.txt adds nothing,
        // because it does not match *.log.
        Files.delete(dir.resolve("a.log"));
        Files.writeString(dir.resolve("d.log"), line("06", "INFO ", "d.D", "d1"));
        Files.writeString(dir.resolve("more.txt"), "not a log\n");
        waitFor(() -> messages(tab).equals(Arrays.asList("b1", "c1", "c2", "b2", "d1")));
        Files.delete(dir.resolve("c.log"));
        // Removing c.log drops c1 and c2, which leaves b.log and d.log.
        waitFor(() -> messages(tab).equals(Arrays.asList("b1", "b2", "d1")));
        // Stopping passes over the slots of the removed files
        manager.stop();
    }

    @Test
    void directoryWhoseFirstFileIsEmptyStillShowsItsEntriesInTimeOrder() throws Exception {
        Path dir = Files.createDirectories(home.resolve("first-empty"));
        // a.log is empty, and b.log comes before c.log by name. Even so, c1 at second 02 must be
        // shown before b1 at second 05.
        Files.writeString(dir.resolve("a.log"), "");
        Files.writeString(dir.resolve("b.log"), line("05", "INFO ", "b.B", "b1"));
        Files.writeString(dir.resolve("c.log"), line("02", "INFO ", "c.C", "c1"));

        MonitoredFile tab = open("dir://" + dir + "?f=*.log", TabType.TYPE_FILE);
        assertEquals(Arrays.asList("c1", "b1"), messages(tab));
    }

    @Test
    void mergeOfTwoFormatsInterlacesThemAndItsTooltipListsTheFiles() throws Exception {
        // The three files use three formats: the pattern of line(), a pipe-separated layout, and
        // the text-only dated format registered at startup.
        Path log4j = Files.writeString(home.resolve("app.log"), line("01", "INFO ", "x.App", "first") + line("03", "INFO ", "x.App", "third"));
        Path sample = Files.writeString(home.resolve("other.log"),
                "2024-01-31 10:00:02.000 | WARN | main | y.Other | second\n"
                + "no date in this line\n");
        Path undated = Files.writeString(home.resolve("undated.log"), "worker: no date\n");
        List<String> files = Arrays.asList(log4j.toString(), sample.toString(), undated.toString());
        String url = MergeManager.buildURL(files);
        assertEquals(files, MergeManager.parseFileNames(url.substring("merge://".length())));

        MonitoredFile tab = open(url, TabType.TYPE_FILE_MERGE);
        // The entry without a date goes last
        assertEquals(Arrays.asList("first", "second\nno date in this line", "third", "no date"), messages(tab));
        // The tooltip of the selected tab, which is the merge just opened, must name the merged
        // files; only the first two are checked.
        String tooltip = MainWindowTest.onEdt(() -> window.getDocumentTabs().getToolTipTextAt(
                window.getDocumentTabs().getSelectedIndex()));
        assertTrue(tooltip.contains(log4j.toString()) && tooltip.contains(sample.toString()), tooltip);
        assertTrue(MainWindowTest.onEdt(() -> window.getTitle()).startsWith("Merge of 3 files - "));
    }

    @Test
    void autoRefreshShowsAppendedLinesReloadsATruncatedFilePausesAndReportsADeletedFile() throws Exception {
        Path log = Files.writeString(home.resolve("tail.log"), line("01", "INFO ", "t.T", "one"));
        MonitoredFile tab = open(log.toString(), TabType.TYPE_FILE);
        // toggleAutoRefresh acts on the selected tab, which is the one just opened, and it runs on
        // the event thread.
        MainWindowTest.onEdt(() -> {
            window.toggleAutoRefresh();
            return null;
        });

        Files.writeString(log, line("02", "INFO ", "t.T", "two"), StandardOpenOption.APPEND);
        waitFor(() -> messages(tab).equals(Arrays.asList("one", "two")));

        // Rotated: the file starts again, shorter
        Files.writeString(log, line("09", "INFO ", "t.T", "new"));
        // The file now holds one line where it held two, so the whole view must be replaced by
        // "new" and not added to.
        waitFor(() -> messages(tab).equals(Collections.singletonList("new")));

        // Paused, then resumed: what was written meanwhile comes at once
        MainWindowTest.onEdt(() -> {
            window.toggleAutoRefresh();
            return null;
        });
        // The second toggle pauses the tab rather than switching auto-refresh off.
        assertTrue(tab.isPaused());
        Files.writeString(log, line("10", "INFO ", "t.T", "while paused"), StandardOpenOption.APPEND);
        // Waiting 500 ms covers five detection delays of 100 ms, long enough for a running tab to
        // have shown the line.
        Thread.sleep(500);
        assertEquals(Collections.singletonList("new"), messages(tab));
        MainWindowTest.onEdt(() -> {
            // The third toggle resumes the tab.
            window.toggleAutoRefresh();
            return null;
        });
        waitFor(() -> messages(tab).equals(Arrays.asList("new", "while paused")));

        // Rotated to a complete file larger than the tail size (100 KB): only its tail is read
        StringBuilder big = new StringBuilder();
        // Each line is about 43 characters of prefix plus about 167 of message, so 1000 lines come
        // to roughly 210 KB. That is about twice the 100 KB tail, which holds some 480 lines,
        // hence the bound of 600 below.
        for (int i = 0; i < 1000; i++) {
            big.append(line("11", "INFO ", "t.T", "big" + i + " " + "x".repeat(160)));
        }
        Path rotated = Files.writeString(home.resolve("tail.log.new"), big);
        // The file is written under another name and moved into place atomically, so the tab never
        // sees it half written.
        Files.move(rotated, log, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        // The last line must be shown, which proves the end of the file was read.
        waitFor(() -> messages(tab).contains("big999 " + "x".repeat(160)));
        assertTrue(messages(tab).size() < 600, messages(tab).size() + " entries");

        // When the file is deleted, the tab is flagged, its status says "No such file", and it is
        // not left paused.
        Files.delete(log);
        waitFor(() -> tab.isFlagged());
        assertTrue(tab.getStatus().getLabel().getText().contains("No such file"), tab.getStatus().getLabel().getText());
        assertFalse(tab.isPaused());
    }

    @Test
    void changeDetectionMarksTheTabOfAChangedFileWithoutAutoRefreshUntilItIsReloaded() throws Exception {
        Path log = Files.writeString(home.resolve("watched.log"), line("01", "INFO ", "w.W", "one"));
        MonitoredFile tab = open(log.toString(), TabType.TYPE_FILE);
        // The title is looked up through the content panel each time it is called, so it is found
        // even if the tab's index changes.
        Callable<String> title = () -> MainWindowTest.onEdt(() -> window.getDocumentTabs().getTitleAt(
                window.getDocumentTabs().indexOfComponent(tab.getContentPanel())));
        Files.writeString(log, line("02", "INFO ", "w.W", "two"), StandardOpenOption.APPEND);
        // Without auto-refresh, the title gains " (modified)" but the entries stay at "one".
        waitFor(() -> title.call().equals("watched.log (modified)"));
        assertEquals(Collections.singletonList("one"), messages(tab));

        // Auto-refresh reads the change and takes the mark away; switched off, the file is watched again
        MainWindowTest.onEdt(() -> {
            window.toggleAutoRefresh();
            return null;
        });
        waitFor(() -> title.call().equals("watched.log") && messages(tab).size() == 2);
        MainWindowTest.onEdt(() -> {
            window.toggleAutoRefresh();
            return null;
        });
        // After auto-refresh is switched off again, an appended line marks the title once more.
        Files.writeString(log, line("03", "INFO ", "w.W", "three"), StandardOpenOption.APPEND);
        waitFor(() -> title.call().equals("watched.log (modified)"));

        // Unticked in the Options, then reloaded: the mark goes, and the file is no longer watched
        setFileMonitoring(false);
        // The reload runs after monitoring is unticked, so the reloaded tab is not watched, and
        // the mark is cleared.
        window.refresh(tab, true, true);
        waitFor(() -> title.call().equals("watched.log") && messages(tab).size() == 3);
        Files.writeString(log, line("04", "INFO ", "w.W", "four"), StandardOpenOption.APPEND);
        // After 500 ms, well past the 100 ms delay, the line "four" must still have left the title
        // unmarked.
        Thread.sleep(500);
        assertEquals("watched.log", title.call());
        // Ticked again: the open tab is watched at once
        setFileMonitoring(true);
        waitFor(() -> title.call().equals("watched.log (modified)"));
    }

    /** Ticks or unticks file change detection in Options > Files, and stores it as OK does. */
    static void setFileMonitoring(final boolean on) throws Exception {
        // The checkbox and the store call touch Swing components, so both run on the event thread.
        MainWindowTest.onEdt(() -> {
            MainFrame.getInstance().getFilesPanel().getFileMonitoringBox().setSelected(on);
            MainFrame.getInstance().storeFileOptions();
            return null;
        });
    }

    /**
     * The condition is polled up to 100 times, 100 ms apart, which is about 10 s. It is checked
     * before the first sleep, so a condition already met returns at once. An exception from the
     * condition propagates.
     */
    static void waitFor(final Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met");
    }
}

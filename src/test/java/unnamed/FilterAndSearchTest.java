/*
 * Starts the program on a six-entry log and checks which entry IDs stay shown through the filter
 * panel, the filter applier, saved filtering states and the text search. @BeforeAll launches it
 * once through MainWindowTest.startOn, so every test shares one main window and one tab, and state
 * left by one test is seen by the next, hence the resets at the ends of several tests. Swing is
 * read and changed only inside onEdt or invokeLater. Dialogs that would keep onEdt from returning
 * are opened with invokeLater and found by polling in waitForDialog. assertFiltered runs the same
 * filters off screen, on a copy of the tab's entries.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.MainWindowTest.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Filter;
import com.tortaria.logmx.business.FilteringState;
import com.tortaria.logmx.business.LogEntry;

/**
 * The program started on a file of mixed levels, threads and emitters: entry filters from the
 * filter panel, every operator and their and / or, filtering states kept over a restart, and the
 * text search with its highlights, browsing, marks and result tab.
 */
class FilterAndSearchTest {

    /** A file of mixed levels, threads and emitters, the last entry on another day. */
    static final String LOG = MainWindowTest.LOG
            + "2024-02-01 09:00:00,000 [worker-2] ERROR com.example.web.Server - Request failed\n";

    /** The start directory; not deleted, as the program saves its preferences there at exit. */
    static Path home;

    /**
     * The program's single main window, taken from MainWindow.getInstance once the program is up.
     */
    static MainWindow window;

    /**
     * Tab 0, mixed.log; assertFiltered, shownIds and the renderer helpers all read this tab.
     */
    static MonitoredFile file;

    @BeforeAll
    static void start() throws Exception {
        home = Files.createTempDirectory("logmx");
        // startOn writes the preferences, starts the program on mixed.log and waits until tab 0
        // has loaded and the window is no longer busy.
        file = MainWindowTest.startOn(home, "mixed.log", LOG);
        window = MainWindow.getInstance();
    }

    /**
     * Drives the filter panel as a user would: fill a row, apply it with Enter, add a second row,
     * turn the rows off, try a bad regex, then empty and hide the panel.
     */
    @Test
    void filterPanelRowsFilterTheEntriesAndTheMenuShowsIt() throws Exception {
        // The panel toggled on from the filter menu is the tab's own panel, and it must be showing
        // before its rows are used.
        FilterPanel panel = onEdt(() -> {
            window.getFilterMenu().toggleFilterPanel();
            return file.getFilterPanel();
        });
        assertTrue(onEdt(() -> panel.isShowing()));
        // Emitter contains "POOL", ignoring case, applied by Enter
        assertEquals(Arrays.asList(2, 3), onEdt(() -> {
            // The panel already has a first row to fill in; a second row only comes from "Add a
            // filter".
            LogTab row = panel.entries.rows.get(0);
            row.columnCombo.setSelectedItem("Emitter");
            row.valueField.setText("POOL");
            row.ignoreCaseBox.setSelected(true);
            // A KEY_PRESSED of Enter sent to the value field applies the rows. Entries 2 and 3 are
            // the two whose emitter, com.example.db.Pool, holds "POOL" once case is ignored.
            row.valueField.dispatchEvent(new java.awt.event.KeyEvent(row.valueField, java.awt.event.KeyEvent.KEY_PRESSED,
                    0, 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
            return shownIds();
        }));
        // The menu title carries "(active)" while a filter applies, and loses it again further
        // down once the rows are turned off.
        assertEquals("Filter (active)", window.getFilterMenu().getText());
        // A second row from the date editor's operators: at or after the third entry's time
        assertEquals(Arrays.asList(3), onEdt(() -> {
            button(panel, "Add a filter").doClick();
            // The two rows combine by AND here: of entries 2 and 3, only entry 3, at exactly
            // 10:15:32.123, is at or after that time, so an equal time is kept.
            LogTab row = panel.entries.rows.get(1);
            row.columnCombo.setSelectedItem("Timestamp");
            // Choosing the Timestamp column switches the row to the DATE type, which shows the
            // date button and offers the time operators.
            assertEquals(ColumnType.DATE, row.getColumnType());
            assertTrue(row.dateButton.isVisible());
            row.operatorCombo.setSelectedItem("time at or after");
            row.valueField.setText("2024-01-31 10:15:32.123");
            button(panel, "Apply").doClick();
            return shownIds();
        }));
        // Unchecking "use" shows every entry again; a bad regular expression is no filter
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), onEdt(() -> {
            // useBox turns both rows off without removing them, so all six entries come back.
            panel.entries.useBox.doClick();
            return shownIds();
        }));
        assertEquals("Filter", window.getFilterMenu().getText());
        // The regex is checked only when getEntries reads the rows, not when it is typed; its
        // IllegalArgumentException message starts with the column and the operator.
        String error = onEdt(() -> {
            LogTab row = panel.entries.rows.get(0);
            row.columnCombo.setSelectedItem("Message");
            row.operatorCombo.setSelectedItem("matches regex");
            row.valueField.setText("([");
            try {
                panel.entries.getEntries();
                return null;
            } catch (IllegalArgumentException e) {
                return e.getMessage();
            }
        });
        assertTrue(error.startsWith("Message matches regex: invalid regular expression"), error);
        onEdt(() -> {
            // Cleanup for later tests: no filters and a hidden panel, so all six entries are shown
            // again.
            panel.setFilters(new ArrayList<Filter>());
            button(panel, "Hide").doClick();
            return null;
        });
        assertFalse(onEdt(() -> panel.isVisible()));
    }

    /**
     * Runs the operators off screen through assertFiltered. By level the entries are INFO, DEBUG,
     * WARN, ERROR, INFO, ERROR; by thread main, worker-1, worker-1, main, main, worker-2; by
     * emitter App, Pool, Pool, App, Server, Server.
     */
    @Test
    void everyOperatorKeepsItsEntries() throws Exception {
        // Order operators on levels and IDs
        assertFiltered(Arrays.asList(3, 4, 6), filter("Level", Filter.AT_LEAST, "WARN", false));
        // AT_MOST INFO keeps INFO and DEBUG, so entries 1, 2 and 5; AT_LEAST WARN on the line
        // above kept WARN and ERROR, 3, 4 and 6.
        assertFiltered(Arrays.asList(1, 2, 5), filter("Level", Filter.AT_MOST, "INFO", false));
        // ID bounds are inclusive: at least 5 keeps 5 and 6, and at most 2 keeps 1 and 2.
        assertFiltered(Arrays.asList(5, 6), filter("ID", Filter.AT_LEAST, "5", false));
        assertFiltered(Arrays.asList(1, 2), filter("ID", Filter.AT_MOST, "2", false));
        // Equals, contains and their negations, with and without case
        assertFiltered(Arrays.asList(1, 4), filter("Emitter", 2, "com.example.App", false));
        assertFiltered(Collections.emptyList(), filter("Emitter", 2, "COM.EXAMPLE.APP", false));
        assertFiltered(Arrays.asList(1, 4), filter("Emitter", 2, "COM.EXAMPLE.APP", true));
        // Mode 3 keeps the complement of mode 2, 2, 3, 5 and 6, both with the exact text and with
        // the capitals when case is ignored.
        assertFiltered(Arrays.asList(2, 3, 5, 6), filter("Emitter", 3, "com.example.App", false));
        assertFiltered(Arrays.asList(2, 3, 5, 6), filter("Emitter", 3, "COM.EXAMPLE.APP", true));
        // Only entry 2's message, "Opening pool", holds "pool"; the Pool of entry 3 is in its
        // emitter, not in its message "Slow query".
        assertFiltered(Arrays.asList(2), filter("Message", 4, "pool", false));
        assertFiltered(Collections.emptyList(), filter("Message", 4, "POOL", false));
        assertFiltered(Arrays.asList(2), filter("Message", 4, "POOL", true));
        assertFiltered(Arrays.asList(1, 3, 4, 5, 6), filter("Message", 5, "pool", false));
        assertFiltered(Arrays.asList(1, 3, 4, 5, 6), filter("Message", 5, "POOL", true));
        // "worker" is in the threads of 2, 3 and 6 (worker-1, worker-1, worker-2); mode 7 keeps
        // the other three.
        assertFiltered(Arrays.asList(2, 3, 6), filter("Thread", 6, "worker", false));
        assertFiltered(Arrays.asList(1, 4, 5), filter("Thread", 7, "worker", false));
        // A regex matching part of a value: kept by "matches", dropped by "fully matches"
        assertFiltered(Arrays.asList(2, 3, 6), filter("Thread", 8, "ork", false));
        assertFiltered(Arrays.asList(1, 4, 5), filter("Thread", 9, "ork", false));
        assertFiltered(Collections.emptyList(), filter("Thread", 10, "ork", false));
        assertFiltered(Arrays.asList(2, 3, 6), filter("Thread", 10, "WORKER-\\d", true));
        // Mode 11 on "worker-1" drops entries 2 and 3 and keeps the worker-2 thread of entry 6.
        assertFiltered(Arrays.asList(1, 4, 5, 6), filter("Thread", 11, "worker-1", false));
        // Wildcards, ignoring case
        assertFiltered(Arrays.asList(3), filter("Message", 12, "s*W", false));
        assertFiltered(Arrays.asList(1, 2, 4, 5, 6), filter("Message", 13, "s*W", false));
        // Days and times of the entries' dates
        assertFiltered(Arrays.asList(6), filter("Timestamp", 14, "2024-01-31", false));
        assertFiltered(Arrays.asList(1, 2, 3, 4, 5, 6), filter("Timestamp", 15, "2024-01-31", false));
        // A full time at the very end of 2024-01-31, 23:59:59, still keeps only entry 6.
        assertFiltered(Arrays.asList(6), filter("Timestamp", 16, "2024-01-31 23:59:59", false));
        // Entry 3 is exactly at 10:15:32.123: mode 17 leaves it out (4, 5, 6), mode 18 takes it in
        // (3 to 6), mode 19 keeps 1 to 3 and mode 20 drops it alone.
        assertFiltered(Arrays.asList(4, 5, 6), filter("Timestamp", 17, "2024-01-31 10:15:32.123", false));
        assertFiltered(Arrays.asList(3, 4, 5, 6), filter("Timestamp", 18, "2024-01-31 10:15:32.123", false));
        assertFiltered(Arrays.asList(1, 2, 3), filter("Timestamp", 19, "2024-01-31 10:15:32.123", false));
        assertFiltered(Arrays.asList(1, 2, 4, 5, 6), filter("Timestamp", 20, "2024-01-31 10:15:32.123", false));
    }

    /**
     * Joins filters through join copies: warnings keeps 3, 4, 6, workers keeps 2, 3, 6 and app
     * keeps 1, 4.
     */
    @Test
    void filtersJoinedByAndAndByOr() throws Exception {
        Filter warnings = filter("Level", Filter.AT_LEAST, "WARN", false);
        Filter workers = filter("Thread", 6, "worker", false);
        Filter app = filter("Emitter", 2, "com.example.App", false);
        // AND of warnings and workers is 3, 6; OR gives their union, 2, 3, 4, 6.
        assertFiltered(Arrays.asList(3, 6), warnings, join(workers, true));
        assertFiltered(Arrays.asList(2, 3, 4, 6), warnings, join(workers, false));
        // An OR run binds tighter than AND: A AND (B OR C), then (A OR B) AND C
        assertFiltered(Arrays.asList(3, 4, 6), warnings, join(workers, true), join(app, false));
        assertFiltered(Arrays.asList(4), warnings, join(workers, false), join(app, true));
    }

    /**
     * Saves a filtering state through its dialogs, clears everything, reloads the preferences from
     * disk and applies the state back, expecting the same rows.
     */
    @Test
    void savedFilteringStateGivesTheSameRowsAfterRestart() throws Exception {
        List<Integer> filtered = onEdt(() -> {
            // Emitters in this set are hidden: hiding com.example.App (1, 4) and keeping WARN and
            // above (3, 4, 6) leaves 3 and 6.
            file.getEmitterPanel().setSelectedEmitters(new HashSet<String>(Collections.singleton("com.example.App")));
            file.getFilterPanel().setFilters(new ArrayList<Filter>(Arrays.asList(filter("Level", Filter.AT_LEAST, "WARN", false))));
            // refresh recomputes the shown entries from the emitters and filters just set.
            file.getFilterPanel().refresh(false, true);
            return shownIds();
        });
        assertEquals(Arrays.asList(3, 6), filtered);

        // Filter > Filtering states > New from current filtering, named, OK
        SwingUtilities.invokeLater(() -> window.getFilterMenu().editFilteringStates());
        // The states dialog is opened with invokeLater and found by its title, since onEdt would
        // not return while it shows; the editor opened from it is found the same way.
        JDialog states = waitForDialog("Filtering states");
        SwingUtilities.invokeLater(() -> button(states, "New from current filtering...").doClick());
        JDialog editor = waitForDialog("Filtering state editor");
        // Naming the state in the FilterStateEditor and pressing OK is what adds it to
        // AppConfig.filteringStates.
        onEdt(() -> {
            ((FilterStateEditor) editor).nameField.setText("Warnings but the app");
            button(editor, "OK").doClick();
            return null;
        });
        // The state and the editor's closing may come on later events, so the test polls until
        // there is one state and the editor is gone.
        waitUntil(() -> AppConfig.filteringStates.size() == 1 && !editor.isShowing());
        onEdt(() -> {
            button(states, "Close").doClick();
            return null;
        });

        // A new start: nothing filtered, the states read back from the preferences
        onEdt(() -> {
            // No hidden emitters, no filters and a refresh stand for a new start: all six entries
            // show again.
            file.getEmitterPanel().setSelectedEmitters(new HashSet<String>());
            file.getFilterPanel().setFilters(new ArrayList<Filter>());
            window.refresh(file, false, true);
            return null;
        });
        assertEquals(6, onEdt(() -> shownIds().size()));
        // The in-memory list is cleared first, so the state found afterwards can only have come
        // back from the preferences under config.
        AppConfig.filteringStates.clear();
        AppConfig.load(home.resolve("config").toString() + File.separator);
        assertEquals("Warnings but the app", AppConfig.filteringStates.get(0).getName());

        SwingUtilities.invokeLater(() -> window.getFilterMenu().editFilteringStates());
        JDialog again = waitForDialog("Filtering states");
        // The first state in the list is selected and applied; its emitters and filters give 3 and
        // 6 again and mark the menu active.
        onEdt(() -> {
            ((JList<?>) MainWindowTest.find(again.getContentPane(), JList.class)).setSelectedIndex(0);
            button(again, "Apply").doClick();
            return null;
        });
        assertEquals(filtered, onEdt(() -> shownIds()));
        assertEquals("Filter (active)", window.getFilterMenu().getText());

        // Levels of two digits read back
        FilteringState wide = FilteringState.parse("wide##12,-1,12##a.b##");
        // The first number of the second ##-part comes back as the min level, 12, both digits
        // read.
        assertEquals(12, wide.getMinLevel());
        // Cleanup for later tests: nothing hidden, no filters, all entries shown.
        onEdt(() -> {
            file.getEmitterPanel().setSelectedEmitters(new HashSet<String>());
            file.getFilterPanel().setFilters(new ArrayList<Filter>());
            window.refresh(file, false, true);
            return null;
        });
    }

    /**
     * The description of a bound of 0 is compared with that of -1, the unbounded case, first for
     * the min level and then for the max.
     */
    @Test
    void filteringStateBoundOfZeroIsDescribedByItsLevels() {
        // Levels start at 1: a min or max level of 0 describes the levels list, as no bound does
        String unbound = FilteringState.parse("s##-1,-1,1##a.b##").describe(null);
        assertEquals(unbound, FilteringState.parse("s##0,-1,1##a.b##").describe(null));
        assertEquals(unbound, FilteringState.parse("s##-1,0,1##a.b##").describe(null));
    }

    @Test
    void textSearchHighlightsBrowsesMarksAndOpensItsHits() throws Exception {
        // resetSearch drops any earlier search state before the dialog is set up. Only field boxes
        // 3 and 5 are checked, case and regex are off, and result button 0 is chosen before Find.
        SearchDialog dialog = onEdt(() -> {
            TextSearchController.resetSearch();
            SearchDialog d = SearchDialog.getInstance();
            d.setVisible(true);
            d.textCombo.getEditor().setItem("pool");
            for (int i = 0; i < d.fieldBoxes.length; i++) {
                d.fieldBoxes[i].setSelected(i == 3 || i == 5);
            }
            d.caseBox.setSelected(false);
            d.regexBox.setSelected(false);
            d.resultButtons[0].setSelected(true);
            d.findButton.doClick();
            return d;
        });
        // Hits in the emitter and the message of entry 2 and in the emitter of entry 3, all highlighted
        List<String> hits = onEdt(() -> {
            // Each hit is recorded as its entry ID and field name, in the order getHits gives
            // them.
            List<String> found = new ArrayList<String>();
            for (SearchHit hit : file.getSearch().getHits()) {
                found.add(hit.getEntry().getId() + " " + hit.getField().getName());
            }
            return found;
        });
        // "pool" is in "com.example.db.Pool" and in "Opening pool": three hits, the emitter and
        // the message of entry 2 and the emitter of entry 3. "Pool" is found too, because case is
        // off.
        assertEquals(Arrays.asList("2 Emitter", "2 Message", "3 Emitter"), hits);
        // cellText takes zero-based view rows, so row 1 is entry 2; the rendered HTML wraps each
        // hit in a coloured span, with the message hit and the emitter hit in different colours.
        assertTrue(cellText(1, "Message").contains("<span style=\"background:#ffd090\">pool</span>"));
        assertTrue(cellText(1, "Emitter").contains("<span style=\"background:yellow\">Pool</span>"));
        // Find leaves the first hit, index 0, as the current one.
        assertEquals(0, onEdt(() -> file.getSearch().getCurrentIndex()));

        // Next walks the hits, then wraps to the first with a notice; previous wraps back
        for (int i = 2; i <= 3; i++) {
            // Each selectNext moves one hit on, and the status shows the new hit's one-based
            // position out of 3: [2 / 3], then [3 / 3].
            onEdt(() -> {
                TextSearchController.getInstance().selectNext();
                return null;
            });
            assertEquals("Text search: [" + i + " / 3]", onEdt(() -> window.getStatusLabel().getText()));
        }
        // After two steps the third hit, the emitter of entry 3 in row 2, is highlighted.
        assertTrue(cellText(2, "Emitter").contains("<span style=\"background:yellow\">Pool</span>"));
        // A step past the last hit wraps to [1 / 3] and pops up a notice, found among the showing
        // labels. selectPrevious from the first hit then wraps back to [3 / 3].
        onEdt(() -> {
            TextSearchController.getInstance().selectNext();
            return null;
        });
        assertEquals("Text search: [1 / 3]", onEdt(() -> window.getStatusLabel().getText()));
        assertTrue(onEdt(() -> showingText(window).contains("Search hits: end reached, continued from the first")));
        onEdt(() -> {
            TextSearchController.getInstance().selectPrevious();
            return null;
        });
        assertEquals("Text search: [3 / 3]", onEdt(() -> window.getStatusLabel().getText()));

        // Marking the entries found, then walking the marks
        onEdt(() -> {
            // Result button 1 marks the entries that have hits instead: entries 2 and 3, whose
            // rows then render bold.
            dialog.resultButtons[1].setSelected(true);
            dialog.findButton.doClick();
            return null;
        });
        assertEquals(Arrays.asList(2, 3), onEdt(() -> ids(file.getMarks().getItems())));
        assertTrue(onEdt(() -> renderer(1, "Thread").getFont().isBold()));
        assertFalse(onEdt(() -> renderer(0, "Thread").getFont().isBold()));
        // findNext(1) gives entry 3; findNext(2) finds no mark after it, wraps to entry 2 and
        // shows the marks' wrap notice.
        assertEquals(3, onEdt(() -> file.getMarks().findNext(1).getId()));
        assertEquals(2, onEdt(() -> file.getMarks().findNext(2).getId()));
        assertTrue(onEdt(() -> showingText(window).contains("Marked entries: end reached, continued from the first")));

        // Clearing the search removes the highlights
        onEdt(() -> {
            // The search popup's clear action runs with a null event, and then the highlighter
            // drops the marks: no span is left in row 1 and no marks remain.
            new SearchPopupMenu().clearAction.actionPerformed(null);
            window.getHighlighter().unmarkAll(file);
            return null;
        });
        assertFalse(cellText(1, "Message").contains("<span"));
        assertTrue(onEdt(() -> file.getMarks().getItems().isEmpty()));

        // A bad regular expression says so
        SwingUtilities.invokeLater(() -> {
            dialog.regexBox.setSelected(true);
            dialog.textCombo.getEditor().setItem("([");
            dialog.findButton.doClick();
        });
        // The error box is found by title because Find ran through invokeLater; the box is then
        // disposed by hand.
        JDialog error = waitForDialog("Error");
        assertTrue(onEdt(() -> MainWindowTest.textOf(error.getContentPane())).contains("Invalid regular expression"));
        onEdt(() -> {
            error.dispose();
            return null;
        });

        // The hits in a search result tab
        SwingUtilities.invokeLater(() -> {
            dialog.regexBox.setSelected(true);
            dialog.textCombo.getEditor().setItem("fail(ed)?");
            dialog.resultButtons[2].setSelected(true);
            dialog.findButton.doClick();
            dialog.setVisible(false);
        });
        // "fail(ed)?" matches "Job failed" and "Request failed", so result button 2 opens a search
        // result tab holding entries 4 and 6, the second open tab.
        MonitoredFile result = MainWindowTest.waitForLoadedFile(1);
        assertEquals(TabType.TYPE_SEARCH_RESULT, result.getType());
        assertEquals(Arrays.asList(4, 6), onEdt(() -> ids(result.getEntriesView().getShownEntries())));
        onEdt(() -> {
            // Closing the result tab leaves only mixed.log open for the tests that follow.
            window.getDocumentTabs().closeTab(result.getTabIndex());
            return null;
        });
    }

    /**
     * Applies filters to the entries of the tab as its view does, and checks the IDs kept.
     */
    private static void assertFiltered(final List<Integer> expected, final Filter... filters) throws Exception {
        // A copy, because applyFilters changes the list it is given, while the tab's own entries
        // must stay whole. The describeFilters text is the message shown when the assertion fails.
        List<LogEntry> entries = new ArrayList<LogEntry>(file.getEntries());
        assertTrue(FilterApplier.applyFilters(entries, Arrays.asList(filters), file.getParser(), file.getManager()));
        assertEquals(expected, ids(entries), FilterApplier.describeFilters(Arrays.asList(filters)));
    }

    /**
     * @return a filter of a column, read for its operator as the filter rows do
     */
    private static Filter filter(final String column, final int mode, final String value, final boolean ignoreCase) {
        // The mode is narrowed to a byte for the constructor, and compile() gives back the filter
        // ready to apply.
        return new Filter(true, FormattedColumn.forName(column), (byte) mode, value, ignoreCase).compile();
    }

    /**
     * Works on a clone, so one filter can be joined by AND in one call and by OR in another.
     * andWithPrevious ties the copy to the filter before it in the list.
     */
    private static Filter join(final Filter filter, final boolean and) {
        Filter copy = (Filter) filter.clone();
        copy.andWithPrevious = and;
        return copy;
    }

    /**
     * IDs in list order, so the expected lists also check the order of the entries.
     */
    private static List<Integer> ids(final List<LogEntry> entries) {
        List<Integer> ids = new ArrayList<Integer>();
        for (LogEntry entry : entries) {
            ids.add(entry.getId());
        }
        return ids;
    }

    /**
     * The IDs of the rows the tab's view shows, top to bottom.
     */
    private static List<Integer> shownIds() {
        return ids(file.getEntriesView().getShownEntries());
    }

    /**
     * prepareRenderer gives the component as the table draws that cell, with marks and highlights
     * applied. The column is looked up by its header name in view order, and the row is a view
     * row.
     */
    private static JLabel renderer(final int row, final String column) {
        EntriesTable table = file.getTable();
        int col = table.getColumnModel().getColumnIndex(column);
        return (JLabel) table.prepareRenderer(table.getCellRenderer(row, col), row, col);
    }

    /**
     * Fetches the renderer on the event thread, so tests can call this from the test thread.
     */
    private static String cellText(final int row, final String column) throws Exception {
        return onEdt(() -> renderer(row, column).getText());
    }

    /**
     * @return the texts of the labels showing in the window's layered pane and in the other
     *         windows (where the notices pop up)
     */
    private static String showingText(final MainWindow main) {
        // Notices may show in the layered pane of the main window or in a window of their own, so
        // both are scanned.
        StringBuilder text = new StringBuilder(labels(main.getLayeredPane()));
        for (Window other : Window.getWindows()) {
            if (other.isShowing() && other != main) {
                text.append(labels(other));
            }
        }
        return text.toString();
    }

    /**
     * Only labels that are showing count. A JLabel itself is not searched inside; any other
     * container is searched depth-first.
     */
    private static String labels(final Container container) {
        StringBuilder text = new StringBuilder();
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel && child.isShowing()) {
                text.append(((JLabel) child).getText()).append('\n');
            } else if (child instanceof Container) {
                text.append(labels((Container) child));
            }
        }
        return text.toString();
    }

    /**
     * Depth-first search for the first button whose text is exactly the label; returns null if
     * none matches.
     */
    private static AbstractButton button(final Container container, final String label) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls the windows on the event thread every 100 ms, 100 times, about ten seconds, for a
     * showing JDialog with that exact title; throws an AssertionError if none appears.
     */
    private static JDialog waitForDialog(final String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            JDialog found = onEdt(() -> {
                for (Window other : Window.getWindows()) {
                    if (other instanceof JDialog && other.isShowing() && title.equals(((JDialog) other).getTitle())) {
                        return (JDialog) other;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Polls up to 100 times at 100 ms. The closing assertTrue checks the condition once more, so a
     * timeout fails the test.
     */
    private static void waitUntil(final Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !onEdt(condition); i++) {
            Thread.sleep(100);
        }
        assertTrue(onEdt(condition));
    }
}

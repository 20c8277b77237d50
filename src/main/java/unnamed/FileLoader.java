package unnamed;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.LogEntry;

import java.awt.Font;
import java.awt.Window;
import java.io.File;
import java.util.List;

/**
 * Loads the main window's view of the logs (in a {@link FileLoaderThread}: initialization, load,
 * font), and highlights in the views the search hits and marked entries of the logs
 * (the "highlighter" of the main window). Its static methods tell whether a log is being
 * loaded, start the console monitoring of a log and give the last directory browsed.
 */
public class FileLoader {

    /** The window whose cursor shows the loading. */
    Window window;

    // LOADING ======================================

    /**
     * Prepares the loading.
     */
    public void initialize() throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Loads.
     */
    public void load() throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Applies the font of the user interface to what was loaded.
     */
    public void applyFont(Font font) {
        throw new UnsupportedOperationException("unwritten");
    }

    public void setBusy(boolean busy) {
        throw new UnsupportedOperationException("unwritten");
    }

    public void setLoading(boolean loading) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return true while the given log is being loaded
     */
    public static boolean isLoading(MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Monitors the given log with the given alerts (console monitoring mode).
     */
    public static void monitor(MonitoredFile file, List<Alert> alerts) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param programs true for the directory last browsed for programs
     * @return the directory last browsed, or null
     */
    public static File getLastDirectory(boolean programs) {
        throw new UnsupportedOperationException("unwritten");
    }

    // HIGHLIGHTING ======================================

    /**
     * Highlights the given search hits in the views of the log.
     */
    public static void highlightHits(List<SearchHit> hits, MonitoredFile file, boolean highlight,
            boolean repaint) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Tells the user that the navigation wrapped around.
     * @param forward true when it wrapped from the last item to the first
     * @param search true when navigating search hits, false for marked entries
     */
    public static void showWrapNotice(boolean forward, boolean search) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Marks the given entries in the views of the log.
     */
    public void markEntries(List<LogEntry> entries, MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Unmarks every marked entry of the log.
     */
    public void unmarkAll(MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Selects an entry and highlights a part of one of its fields.
     * @param entry the entry
     * @param field the field highlighted
     * @param interval the start and end of the highlighted text in the field
     * @param addToHistory true to record the selection in the navigation history
     * @param scroll true to scroll the entry into view
     * @param showDetails true to show the entry in the detail panel
     */
    public void selectEntry(LogEntry entry, FormattedColumn field, int[] interval,
            boolean addToHistory, boolean scroll, boolean showDetails) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Repaints the views of the log with the current highlights.
     */
    public void refreshFile(MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Clears the highlights computed so far.
     * @param repaint true to repaint the views
     */
    public void clearResults(boolean repaint) {
        throw new UnsupportedOperationException("unwritten");
    }
}

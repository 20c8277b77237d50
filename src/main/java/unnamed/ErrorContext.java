package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.TextFields;

/**
 * The application controller (singleton, {@link #getInstance()}): the main panel of the main
 * window, holding the open files and the current one, refreshing and reloading them, and holding
 * the alert manager and the parser wizard. Also the parent of the application's message boxes.
 */
public final class ErrorContext extends JPanel {

    /**
     * Default size of the main window.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(1024, 768);

    /**
     * The single instance.
     */
    private static ErrorContext instance = null;

    /**
     * The open files, in tab order.
     */
    private final List<MonitoredFile> files = new ArrayList<MonitoredFile>();

    /**
     * The main window holding this panel.
     */
    private MainWindow mainWindow = null;

    /**
     * Highlights search hits and marked entries in the views.
     */
    private FileLoader highlighter = null;

    /**
     * Collects the alerts raised in the open files.
     */
    private AlertManager alertManager = null;

    /**
     * The wizard opened when no parser can read a file.
     */
    private ParserWizard parserWizard = null;

    /**
     * Builds the main panel.
     */
    private ErrorContext() {
        super(new BorderLayout());
    }

    /**
     * @return the single instance, created on first call
     */
    public static ErrorContext getInstance() {
        if (instance == null) {
            instance = new ErrorContext();
        }
        return instance;
    }

    /**
     * @return the main window, the parent of the application's dialogs and messages; null while it
     *         is not built (console monitoring)
     */
    public static MainWindow getMainFrame() {
        return (instance == null) ? null : instance.mainWindow;
    }

    /**
     * @return the main window holding this panel
     */
    public MainWindow getMainWindow() {
        return this.mainWindow;
    }

    /**
     * @return the open files
     */
    public List<MonitoredFile> getFiles() {
        return this.files;
    }

    /**
     * @return the file of the selected tab, or null if no tab is open
     */
    public MonitoredFile getCurrentFile() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the highlighter of search hits and marked entries
     */
    public FileLoader getHighlighter() {
        return this.highlighter;
    }

    /**
     * @return the manager of the alerts raised in the open files
     */
    public AlertManager getAlertManager() {
        return this.alertManager;
    }

    /**
     * @return the parser wizard
     */
    public ParserWizard getParserWizard() {
        return this.parserWizard;
    }

    /**
     * Refreshes the views of every open file (after levels or options changed).
     */
    public void refresh() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Refreshes the window parts showing a file (title, status, menus).
     *
     * @param file the file
     */
    public void refreshWindow(final MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Updates the tab of a file.
     *
     * @param file the file
     * @param reload whether to reload the entries
     * @param keepSelection whether to keep the selected entry
     */
    public void updateTab(final MonitoredFile file, final boolean reload, final boolean keepSelection) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Stops the monitoring of a file whose source is gone or cleared.
     *
     * @param file the file
     */
    public void deactivate(final MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows the entries that auto-refresh added to a file.
     *
     * @param entries the new entries
     * @param file the file
     */
    public void onEntriesAdded(final List<LogEntry> entries, final MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Reloads every open file.
     *
     * @param interactive whether the user may be asked questions while loading
     * @param listener told about each file loaded
     */
    public void reloadAll(final boolean interactive, final LogLoadListener listener) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Closes a file and removes it from the open files.
     *
     * @param file the file
     */
    public void removeFile(final MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Prepares the open files for console monitoring.
     */
    public void prepareMonitoring() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Saves the state of a file (checked emitters, filters) in its workspace.
     *
     * @param file the file
     * @param immediately whether to save now instead of on the next save
     * @param refresh whether to refresh the views afterwards
     */
    public void save(final MonitoredFile file, final boolean immediately, final boolean refresh) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Launches external applications on the current entry.
     *
     * @param apps the applications to launch
     * @param parent the parent of the error messages
     */
    public void launchApps(final List<TextFields> apps, final Component parent) {
        throw new UnsupportedOperationException("unwritten");
    }
}

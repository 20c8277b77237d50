package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.List;

import javax.swing.JPanel;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.util.gui.GuiUtils;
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
     * The files whose tab is refreshed once the current event is handled.
     */
    private final Set<MonitoredFile> filesToRefresh = new LinkedHashSet<MonitoredFile>();

    /**
     * True while monitoring from the console.
     */
    private boolean monitoring = false;

    /**
     * The main window holding this panel.
     */
    MainWindow mainWindow = null;

    /**
     * Highlights search hits and marked entries in the views.
     */
    FileLoader highlighter = null;

    /**
     * Collects the alerts raised in the open files.
     */
    private final AlertManager alertManager = new AlertManager();

    /**
     * The wizard opened when no parser can read a file.
     */
    private final ParserWizard parserWizard = new ParserWizard();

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
        if (this.mainWindow == null) {
            // Console monitoring: no tab, the first open file is the current one
            return this.files.isEmpty() ? null : this.files.get(0);
        }
        return this.mainWindow.getDocumentTabs().getSelectedFile();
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
        for (MonitoredFile file : this.files) {
            updateTab(file, false, true);
        }
        if (this.mainWindow != null) {
            this.mainWindow.getLevels().update();
        }
    }

    /**
     * Refreshes the window parts showing a file (title, status, menus).
     *
     * @param file the file
     */
    public void refreshWindow(final MonitoredFile file) {
        if (this.mainWindow == null || file != getCurrentFile()) {
            return;
        }
        this.mainWindow.updateTitle(file.getName());
        this.mainWindow.showStatus(file);
        this.mainWindow.getFilterMenu().setFilterActive(file.isFilterEnabled() && !file.getFilters().isEmpty());
        this.mainWindow.getOutlinePanel().rebuild();
    }

    /**
     * Updates the tab of a file.
     *
     * @param file the file
     * @param reload whether to reload the entries
     * @param keepSelection whether to keep the selected entry
     */
    public void updateTab(final MonitoredFile file, final boolean reload, final boolean keepSelection) {
        if (this.mainWindow != null && file.getEntriesView() != null) {
            this.mainWindow.refresh(file, reload, keepSelection);
        }
    }

    /**
     * Lets go of the selected entry of a file some of whose entries were taken away (a file of a
     * merge removed, or read again from scratch); the file goes on being refreshed.
     *
     * @param file the file
     */
    public void deactivate(final MonitoredFile file) {
        if (file.getTable() != null) {
            file.getTable().clearSelection();
        }
        if (this.mainWindow != null) {
            this.mainWindow.getDocumentTabs().updateTabTitle(file);
        }
    }

    /**
     * Shows the entries that auto-refresh added to a file.
     *
     * @param entries the new entries
     * @param file the file
     */
    public void onEntriesAdded(final List<LogEntry> entries, final MonitoredFile file) {
        // The view has already shown the new entries: their emitters go to the tree
        if (file.getController() != null) {
            file.getController().updateViews();
        }
        refreshWindow(file);
    }

    /**
     * Reloads every open file.
     *
     * @param interactive whether the user may be asked questions while loading
     * @param listener told about each file loaded
     */
    public void reloadAll(final boolean interactive, final LogLoadListener listener) {
        new FileLoaderThread(new FileLoader(this.mainWindow, new ArrayList<MonitoredFile>(this.files),
                interactive, listener), "Reload").start();
    }

    /**
     * Closes a file and removes it from the open files.
     *
     * @param file the file
     */
    public void removeFile(final MonitoredFile file) {
        if (file.getAutoRefreshManager() != null) {
            file.getAutoRefreshManager().stop();
        }
        if (file.getFileState() != null) {
            if (FileLoader.isLoading(file)) {
                // Its loading thread still reads the loader: the load is cancelled instead
                file.getFileState().cancelLoad();
            } else {
                file.getFileState().clear();
            }
        }
        // The manager is not reused: its port, connection or stream is closed
        if (file.getManager() != null) {
            file.getManager().releaseResources(false);
        }
        if (file instanceof LogTabBase) {
            ((LogTabBase) file).closed = true;
        }
        this.files.remove(file);
    }

    /**
     * Prepares the open files for console monitoring: they run only the alerts named on the
     * command line, and messages go to the log.
     */
    public void prepareMonitoring() {
        this.monitoring = true;
        AppLog.useConsole();
    }

    /**
     * @return true while monitoring from the console
     */
    public boolean isMonitoring() {
        return this.monitoring;
    }

    /**
     * Saves the state of a file (checked emitters, filters) in its workspace.
     *
     * @param file the file
     * @param immediately whether to save now instead of on the next save
     * @param refresh whether to refresh the views afterwards
     */
    public void save(final MonitoredFile file, final boolean immediately, final boolean refresh) {
        // Checking a node of the emitter tree saves once a node: the tab is refreshed once
        if (refresh && this.filesToRefresh.isEmpty()) {
            GuiUtils.invokeLater(new Runnable() {
                @Override
                public void run() {
                    for (MonitoredFile pending : new ArrayList<MonitoredFile>(ErrorContext.this.filesToRefresh)) {
                        updateTab(pending, false, true);
                    }
                    ErrorContext.this.filesToRefresh.clear();
                }
            });
        }
        if (refresh) {
            this.filesToRefresh.add(file);
        }
        if (immediately) {
            AppConfig.save();
        }
    }

    /**
     * Launches external applications on the current entry.
     *
     * @param apps the applications to launch
     * @param parent the parent of the error messages
     */
    public void launchApps(final List<TextFields> apps, final Component parent) {
        final MonitoredFile file = getCurrentFile();
        final LogEntry entry = (file == null) ? null : file.getCurrentEntry();
        final String path = (file == null) ? null : file.getPath();
        for (final TextFields app : apps) {
            // An alert whose only action is "run a program" runs it the same way: %e becomes the
            // entry, %f the file, in the arguments
            final Alert launcher = new Alert();
            launcher.actionMask = FilterEditDialog.PROGRAM;
            launcher.programOptions.program = app.program;
            launcher.programOptions.arguments = app.arguments;
            launcher.programOptions.directory = app.directory;
            try {
                AlertProcessor.runAlertActions(launcher, entry, path);
            } catch (final Exception e) {
                AppLog.showError("Unable to launch \"" + app.name + "\":\n" + ExceptionFormatter.format(e), parent);
            }
        }
    }
}

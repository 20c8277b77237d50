package unnamed;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.LogEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.mgr.ManagerRegistry;
import com.tortaria.logmx.mgr.managers.MergeManager;
import com.tortaria.logmx.util.gui.GuiUtils;

/**
 * Loads the main window's view of the logs (in a {@link FileLoaderThread}: initialization, load,
 * font), and highlights in the views the search hits and marked entries of the logs
 * (the "highlighter" of the main window). Its static methods tell whether a log is being
 * loaded, start the console monitoring of a log and give the last directory browsed.
 */
public class FileLoader {

    /** The window whose cursor shows the loading. */
    Window window;

    /** The main window the files are shown in. */
    private final MainWindow mainWindow;

    /** The paths or URLs to open in new tabs. */
    private final List<String> urls;

    /** The type of the new tabs. */
    private final TabType type;

    /** The files loaded: those of the new tabs, or the open files reloaded. */
    private final List<MonitoredFile> files;

    /** Whether the user may be asked questions while loading. */
    private final boolean interactive;

    /** Told about each file loaded, or null. */
    private final LogLoadListener listener;

    /** The files being loaded. */
    private static final Set<MonitoredFile> loadingFiles =
            Collections.synchronizedSet(new HashSet<MonitoredFile>());

    /** The directory last browsed for programs, or null. */
    static File lastProgramDirectory = null;

    /**
     * The highlighter of a main window.
     *
     * @param mainWindow the main window
     */
    FileLoader(final MainWindow mainWindow) {
        this(mainWindow, new ArrayList<String>(), TabType.TYPE_FILE, new ArrayList<MonitoredFile>(), true, null);
    }

    /**
     * A loading of files in new tabs.
     *
     * @param mainWindow the main window
     * @param urls the paths or URLs of the files
     * @param type the type of the new tabs
     */
    FileLoader(final MainWindow mainWindow, final List<String> urls, final TabType type) {
        this(mainWindow, urls, type, new ArrayList<MonitoredFile>(), true, null);
    }

    /**
     * A loading of files in new tabs, where no user answers (console monitoring).
     *
     * @param mainWindow the main window
     * @param urls the paths or URLs of the files
     * @param listener told about each file loaded
     */
    FileLoader(final MainWindow mainWindow, final List<String> urls, final LogLoadListener listener) {
        this(mainWindow, urls, TabType.TYPE_FILE, new ArrayList<MonitoredFile>(), false, listener);
    }

    /**
     * A loading again of open files.
     *
     * @param mainWindow the main window
     * @param files the files
     * @param interactive whether the user may be asked questions while loading
     * @param listener told about each file loaded, or null
     */
    FileLoader(final MainWindow mainWindow, final List<MonitoredFile> files, final boolean interactive,
            final LogLoadListener listener) {
        this(mainWindow, new ArrayList<String>(), TabType.TYPE_FILE, new ArrayList<MonitoredFile>(files),
                interactive, listener);
    }

    private FileLoader(final MainWindow mainWindow, final List<String> urls, final TabType type,
            final List<MonitoredFile> files, final boolean interactive, final LogLoadListener listener) {
        this.window = mainWindow;
        this.mainWindow = mainWindow;
        this.urls = urls;
        this.type = type;
        this.files = files;
        this.interactive = interactive;
        this.listener = listener;
    }

    // LOADING ======================================

    /**
     * Prepares the loading.
     */
    public void initialize() throws Exception {
        setBusy(true);
        for (String url : this.urls) {
            String target = url;
            TabType tabType = this.type;
            String title = null;
            if (tabType == TabType.TYPE_FILE && new File(url).isDirectory()) {
                target = "dir://" + new File(url).getAbsolutePath();
            }
            if (tabType == TabType.TYPE_FILE && ManagerRegistry.isDirectoryUrl(target)) {
                tabType = TabType.TYPE_DIRECTORY;
            } else if (tabType == TabType.TYPE_FILE_MERGE) {
                title = "Merge of " + MergeManager.parseFileNames(target.substring("merge://".length())).size() + " files";
            }
            this.files.add(this.mainWindow.openTab(target, tabType, title));
        }
        for (MonitoredFile file : this.files) {
            if (file instanceof LogTabBase) {
                ((LogTabBase) file).interactive = this.interactive;
            }
            file.setLoaded(false);
        }
        setLoading(true);
    }

    /**
     * Loads.
     */
    public void load() throws Exception {
        for (MonitoredFile file : this.files) {
            LoadContext context = LoadContext.create();
            boolean loaded = false;
            try {
                this.mainWindow.loadFile(file.getURL(), file, context);
                this.mainWindow.completeLoading(file, context);
                loaded = true;
            } catch (Throwable t) {
                this.mainWindow.handleError(t, file);
            } finally {
                this.mainWindow.endLoading(file);
                loadingFiles.remove(file);
            }
            if (this.listener != null) {
                this.listener.onLogLoaded(loaded ? file : null);
            }
        }
    }

    /**
     * Applies the font of the user interface to what was loaded.
     */
    public void applyFont(Font font) {
        for (MonitoredFile file : this.files) {
            if (file.isLoaded() && file.getController() != null) {
                file.getController().applyFont(font);
            }
        }
    }

    public void setBusy(final boolean busy) {
        GuiUtils.runAndWait(new Runnable() {
            @Override
            public void run() {
                FileLoader.this.mainWindow.setBusy(busy);
            }
        });
    }

    public void setLoading(boolean loading) {
        if (loading) {
            loadingFiles.addAll(this.files);
        } else {
            loadingFiles.removeAll(this.files);
        }
    }

    /**
     * @return true while the given log is being loaded
     */
    public static boolean isLoading(MonitoredFile file) {
        return loadingFiles.contains(file);
    }

    /**
     * Monitors the given log with the given alerts (console monitoring mode).
     */
    public static void monitor(MonitoredFile file, List<Alert> alerts) {
        file.getAlerts().clear();
        file.getAlerts().addAll(alerts);
        try {
            ErrorContext.getInstance().getAlertManager().enableAutoRefresh(file, true);
        } catch (final TrialCheckException e) {
            AppLog.error("Auto-refresh feature unavailable for \"" + file.getURL() + "\" in this Evaluation Version.", null);
        }
    }

    /**
     * @param programs true for the directory last browsed for programs
     * @return the directory last browsed, or null
     */
    public static File getLastDirectory(boolean programs) {
        if (programs) {
            return lastProgramDirectory;
        }
        return (AppConfig.defaultOpenDir.length() == 0) ? null : new File(AppConfig.defaultOpenDir);
    }

    // HIGHLIGHTING ======================================

    /**
     * Highlights the given search hits in the views of the log.
     */
    public static void highlightHits(List<SearchHit> hits, MonitoredFile file, boolean highlight,
            boolean repaint) {
        file.setMatches(highlight ? hits : null);
        if (file.getTable() != null) {
            file.getTable().setHits(highlight ? hits : null);
        }
        if (repaint) {
            repaintMarks(file);
        }
    }

    /**
     * Repaints the entries table of a log and, when it is the current one, rebuilds the outline.
     */
    private static void repaintMarks(MonitoredFile file) {
        if (file.getTable() != null) {
            file.getTable().repaint();
        }
        if (file == MainWindow.getInstance().getCurrentFile()) {
            MainWindow.getInstance().getOutlinePanel().rebuild();
        }
    }

    /**
     * Tells the user that the navigation wrapped around.
     * @param forward true when it wrapped from the last item to the first
     * @param search true when navigating search hits, false for marked entries
     */
    public static void showWrapNotice(boolean forward, boolean search) {
        // A note over the middle of the main window for a moment
        MainWindow window = MainWindow.getInstance();
        if (!window.isShowing()) {
            return;
        }
        JLabel note = new JLabel((search ? "Search hits" : "Marked entries")
                + (forward ? ": end reached, continued from the first" : ": start reached, continued from the last"));
        note.setOpaque(true);
        note.setBackground(new Color(255, 255, 210));
        note.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                BorderFactory.createEmptyBorder(6, 12, 6, 12)));
        Dimension size = note.getPreferredSize();
        Point origin = window.getLocationOnScreen();
        final Popup popup = PopupFactory.getSharedInstance().getPopup(window, note,
                origin.x + (window.getWidth() - size.width) / 2, origin.y + (window.getHeight() - size.height) / 2);
        popup.show();
        Timer timer = new Timer(1500, e -> popup.hide());
        timer.setRepeats(false);
        timer.start();
    }

    /**
     * Marks the given entries in the views of the log.
     */
    public void markEntries(List<LogEntry> entries, MonitoredFile file) {
        ItemNavigator marks = file.getMarks();
        for (LogEntry entry : entries) {
            if (!marks.containsItem(entry)) {
                marks.addItem(entry);
            }
        }
        repaintMarks(file);
    }

    /**
     * Unmarks every marked entry of the log.
     */
    public void unmarkAll(MonitoredFile file) {
        file.getMarks().clear();
        file.getMarkedEntries().clear();
        repaintMarks(file);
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
        MonitoredFile file = this.mainWindow.getCurrentFile();
        if (file == null || file.getController() == null) {
            return;
        }
        file.getController().selectEntry(entry, addToHistory, scroll);
        int row = entry.getFileIndex();
        file.getTable().setHighlight((interval == null) ? -1 : row, field, interval);
        if (showDetails) {
            this.mainWindow.getDetailsPanel().showEntry(entry, file);
        }
    }

    /**
     * Repaints the views of the log with the current highlights.
     */
    public void refreshFile(MonitoredFile file) {
        if (file.getTable() != null) {
            file.getTable().repaint();
        }
        if (file == this.mainWindow.getCurrentFile()) {
            this.mainWindow.getOutlinePanel().repaint();
        }
    }

    /**
     * Clears the highlights computed so far.
     * @param repaint true to repaint the views
     */
    public void clearResults(boolean repaint) {
        for (MonitoredFile file : this.mainWindow.getMonitoredFiles()) {
            if (file.getSearch() == null) {
                highlightHits(null, file, false, repaint);
            }
        }
    }
}

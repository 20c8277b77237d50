package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.AppRegistry;
import com.tortaria.logmx.OpenFileAction;
import com.tortaria.logmx.api.LogMXAPIUtils;
import com.tortaria.logmx.business.EncodingMode;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileLoader;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.ManagerRegistry;
import com.tortaria.logmx.mgr.ParserRegistry;
import com.tortaria.logmx.mgr.managers.AbstractDirectoryManager;
import com.tortaria.logmx.mgr.managers.MergeManager;
import com.tortaria.logmx.mgr.parsers.LogMXExportLogFileParser;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.gui.MessageDialog;
import com.tortaria.logmx.util.gui.MessageType;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * The main window of the application (singleton, {@link #getInstance()}): menus, toolbar, the
 * document tabs, the details and outline panels and the status bar. Its content is the
 * application controller {@link ErrorContext}.
 */
public final class MainWindow extends JFrame {

    /**
     * The single instance.
     */
    private static MainWindow instance = null;

    /**
     * The application controller shown in this window.
     */
    private ErrorContext context = null;

    /**
     * The tabs of the open files.
     */
    private DocumentTabs documentTabs = null;

    /**
     * The details panel of the selected entry.
     */
    private DetailPanel detailsPanel = null;

    /**
     * The outline of the entries (marks of search hits and marked entries).
     */
    private OutlinePanel outlinePanel = null;

    /**
     * The label of the status bar.
     */
    private JLabel statusLabel = null;

    /**
     * Highlights search hits and marked entries in the views.
     */
    private FileLoader highlighter = null;

    /**
     * The level filter control of the main menu.
     */
    private LevelRegistry levels = null;

    /**
     * The back and forward navigation actions.
     */
    private NavigationActions navigationActions = null;

    /**
     * The menu bar.
     */
    private MainMenuBar menus = null;

    /**
     * The filter menu.
     */
    private FilterMenu filterMenu = null;

    /**
     * The view menu.
     */
    private ViewMenu viewMenu = null;

    /**
     * The menu of the external applications.
     */
    private ExternalAppsMenu externalAppsMenu = null;

    /**
     * The licence notice of the window (evaluation version).
     */
    private LicenseInfo licenseInfo = null;

    /**
     * The split between the tabs (top) and the details panel (bottom).
     */
    final JSplitPane detailsSplit;

    /**
     * The place of the status bar showing the status of the current file.
     */
    private final JPanel fileStatusPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));

    /**
     * The number of loadings running.
     */
    private int busyCount = 0;

    /**
     * Builds the main window.
     */
    private MainWindow() {
        super("LogMX " + LogMXAPIUtils.getLogMXVersion());
        // Parts built below reach the window through getInstance()
        instance = this;
        setIconImage(new ImageIcon(GuiLayoutUtils.getResource("logmx_logo_16x16.png")).getImage());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        this.context = ErrorContext.getInstance();
        this.context.mainWindow = this;
        this.highlighter = new FileLoader(this);
        this.context.highlighter = this.highlighter;

        this.navigationActions = new NavigationActions(new HistoryAction("Back", -1),
                new HistoryAction("Forward", 1));
        this.levels = new LevelRegistry();
        this.viewMenu = new ViewMenu();
        this.filterMenu = new FilterMenu();
        this.externalAppsMenu = new ExternalAppsMenu();
        this.menus = new MainMenuBar();
        setJMenuBar(this.menus);

        this.documentTabs = new DocumentTabs(this);
        this.detailsPanel = new DetailPanel();
        this.outlinePanel = new OutlinePanel();
        this.statusLabel = new JLabel(" ");
        this.licenseInfo = new LicenseInfo();
        this.licenseInfo.update();

        JPanel levelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        levelPanel.add(new JLabel("Level:"));
        levelPanel.add(this.levels.getSlider());
        JPanel tabsPanel = new JPanel(new BorderLayout());
        tabsPanel.add(levelPanel, BorderLayout.NORTH);
        tabsPanel.add(this.documentTabs, BorderLayout.CENTER);
        tabsPanel.add(this.outlinePanel, BorderLayout.EAST);
        this.detailsSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabsPanel, this.detailsPanel);
        this.detailsSplit.setResizeWeight(1.0);
        this.detailsSplit.setDividerLocation(AppConfig.rightSplitPos);

        JPanel statusBar = new JPanel(new BorderLayout());
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        statusBar.add(this.statusLabel, BorderLayout.WEST);
        statusBar.add(this.fileStatusPanel, BorderLayout.CENTER);
        statusBar.add(this.licenseInfo, BorderLayout.EAST);

        this.context.add(buildToolbar(), BorderLayout.NORTH);
        this.context.add(this.detailsSplit, BorderLayout.CENTER);
        this.context.add(statusBar, BorderLayout.SOUTH);
        setContentPane(this.context);
        setTransferHandler(new FileDropHandler());

        setBounds(AppConfig.mainWindowBounds);
        setExtendedState(AppConfig.windowState);
        setAlwaysOnTop(AppConfig.alwaysOnTop);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                exit();
            }
        });
        this.documentTabs.showEmptyTab();
    }

    /**
     * @return the single instance, created on first call
     */
    public static MainWindow getInstance() {
        if (instance == null) {
            instance = new MainWindow();
        }
        return instance;
    }

    /**
     * @return the application controller shown in this window
     */
    public ErrorContext getContext() {
        return this.context;
    }

    /**
     * @return the open files
     */
    public List<MonitoredFile> getMonitoredFiles() {
        return this.context.getFiles();
    }

    /**
     * @return the file of the selected tab
     */
    public MonitoredFile getCurrentFile() {
        return this.context.getCurrentFile();
    }

    /**
     * @return whether at least one tab is open
     */
    public boolean hasOpenTab() {
        return !this.context.getFiles().isEmpty();
    }

    /**
     * @return whether a file is being loaded
     */
    public boolean isBusy() {
        return this.busyCount > 0;
    }

    /**
     * Counts a loading starting or ending, and shows the wait cursor while one runs.
     *
     * @param busy true when a loading starts
     */
    void setBusy(final boolean busy) {
        this.busyCount = Math.max(0, this.busyCount + (busy ? 1 : -1));
        setCursor(isBusy() ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : GuiUtils.defaultCursor);
    }

    /**
     * @return the tabs of the open files
     */
    public DocumentTabs getDocumentTabs() {
        return this.documentTabs;
    }

    /**
     * @return the view of the selected tab
     */
    public LogViewPanel getLogView() {
        MonitoredFile file = getCurrentFile();
        return (file == null) ? null : file.getEntriesView();
    }

    /**
     * @return the details panel of the selected entry
     */
    public DetailPanel getDetailsPanel() {
        return this.detailsPanel;
    }

    /**
     * @return the outline panel of the entries
     */
    public OutlinePanel getOutlinePanel() {
        return this.outlinePanel;
    }

    /**
     * @return the label of the status bar
     */
    public JLabel getStatusLabel() {
        return this.statusLabel;
    }

    /**
     * @return the highlighter of search hits and marked entries
     */
    public FileLoader getHighlighter() {
        return this.highlighter;
    }

    /**
     * @return the level filter control of the main menu
     */
    public LevelRegistry getLevels() {
        return this.levels;
    }

    /**
     * @return the back and forward navigation actions
     */
    public NavigationActions getNavigationActions() {
        return this.navigationActions;
    }

    /**
     * @return the menu bar
     */
    public MainMenuBar getMenus() {
        return this.menus;
    }

    /**
     * @return the filter menu
     */
    public FilterMenu getFilterMenu() {
        return this.filterMenu;
    }

    /**
     * @return the view menu
     */
    public ViewMenu getViewMenu() {
        return this.viewMenu;
    }

    /**
     * @return the menu of the external applications
     */
    public ExternalAppsMenu getExternalAppsMenu() {
        return this.externalAppsMenu;
    }

    /**
     * @return the licence notice of the window
     */
    public LicenseInfo getLicenseInfo() {
        return this.licenseInfo;
    }

    /**
     * Refreshes the display of a file.
     *
     * @param file the file
     * @param reload whether to reload the entries
     * @param keepSelection whether to keep the selected entry
     */
    public void refresh(final MonitoredFile file, final boolean reload, final boolean keepSelection) {
        if (reload) {
            new FileLoaderThread(new FileLoader(this, Collections.singletonList(file), true, null),
                    "Reload").start();
            return;
        }
        LogViewPanel view = file.getEntriesView();
        if (view == null) {
            return;
        }
        LogEntry selected = keepSelection ? file.getCurrentEntry() : null;
        view.refresh();
        if (selected != null) {
            this.highlighter.selectEntry(selected, null, null, false, true, false);
        }
        this.context.refreshWindow(file);
    }

    /**
     * Sets the title of the window after the name of the current file.
     *
     * @param fileName the name of the current file
     */
    public void updateTitle(final String fileName) {
        String title = "LogMX " + LogMXAPIUtils.getLogMXVersion();
        setTitle((fileName == null) ? title : fileName + " - " + title);
    }

    /**
     * Shows the status of a file (auto-refresh state, loading progress) in the status bar.
     *
     * @param file the current file, or null
     */
    void showStatus(final MonitoredFile file) {
        this.fileStatusPanel.removeAll();
        if (file != null && file.getStatus() != null) {
            this.fileStatusPanel.add(file.getStatus().getLabel());
            this.fileStatusPanel.add(file.getStatus().getProgress());
        }
        this.fileStatusPanel.revalidate();
        this.fileStatusPanel.repaint();
    }

    /**
     * Shows whether the source of a file can be reached (auto-refresh cloud icon).
     *
     * @param file the file
     * @param accessLost whether the source cannot be reached
     */
    public void updateCloudIcon(final MonitoredFile file, final boolean accessLost) {
        file.setFlag(accessLost);
        this.documentTabs.updateTabTitle(file);
    }

    /**
     * Opens a new empty tab.
     *
     * @param url the URL of the file shown in the tab
     * @param type the type of the tab
     * @param title the title of the tab, or null for the name of the file
     * @return the file of the new tab
     */
    public MonitoredFile openTab(final String url, final TabType type, final String title) {
        final LogFileTab file = new LogFileTab((title == null) ? shortName(url) : title, type);
        file.url = url;
        RefreshSettings settings = new RefreshSettings();
        settings.encodingSettings = AppConfig.encodingSettings.copy();
        if (type == TabType.TYPE_EXPORT_RESULT) {
            // The program writes its exports in UTF-8
            settings.encodingSettings.encoding = EncodingMode.SPECIFIC_ENCODING;
            settings.encodingSettings.specificName = "UTF-8";
        }
        settings.tailSize = AppConfig.tailSize;
        settings.tailOnly = (AppConfig.tailSize != TailSize.ALL_FILE);
        file.setSettings(settings);
        GuiUtils.runAndWait(new Runnable() {
            @Override
            public void run() {
                new LogViewer(file);
                MainWindow.this.context.getFiles().add(file);
                MainWindow.this.documentTabs.addFileTab(file);
            }
        });
        return file;
    }

    /**
     * Loads the entries of a file into its tab.
     *
     * @param url the URL to read
     * @param file the file of the tab
     * @param context the loading context
     * @throws Exception if the file could not be loaded
     */
    public void loadFile(final String url, final MonitoredFile file, final LoadContext context) throws Exception {
        LogFileManager manager = file.getManager();
        if (manager == null && file.getType() == TabType.TYPE_FILE_MERGE) {
            // The merge manager is no manager of the preferences: it is made for its tab
            manager = new MergeManager();
            manager.init(manager.getTemplateLogURL(), url);
            file.setManager(manager);
        } else if (manager == null) {
            manager = ManagerRegistry.getInstance().openManager(url);
            file.setManager(manager);
        }
        LogFileLoader loader = new LogFileLoader();
        file.setFileState(loader);
        if (manager instanceof ParserRegistry && !manager.supportLogEntriesExtraction()) {
            if (file.getType() == TabType.TYPE_DIRECTORY) {
                AppConfig.lastManagersURL.put(manager.getClass().getName(), manager.getCurrentURL());
            }
            // A merge gives its entries itself: each of its files is read by a loader of its own
            file.setEntries(((ParserRegistry) manager).load(file));
            loader.setFileSize(manager.getCurrentFileSize());
            loader.setFileDate(manager.getCurrentFileLastModifDate());
            return;
        }
        EncodingSettings encoding = file.getSettings().encodingSettings;
        file.setEntries(loader.load(manager, file.getStatus(), file.isInteractive(), encoding, file));
        file.setParser(loader.getParser());
        if (file.getType() == TabType.TYPE_FILE) {
            AppConfig.addRecentFile(url);
        }
    }

    /**
     * Shows a loaded file (views, menus, status).
     *
     * @param file the loaded file
     * @param context the loading context
     */
    public void completeLoading(final MonitoredFile file, final LoadContext context) {
        GuiUtils.runAndWait(new Runnable() {
            @Override
            public void run() {
                file.setLoaded(true);
                file.getController().refresh(file);
                MainWindow.this.documentTabs.setModified(file, false);
                MainWindow.this.menus.rebuildRecentFiles();
                MainWindow.this.context.refreshWindow(file);
            }
        });
        if (autoRefreshAtOpening(file)) {
            try {
                this.context.getAlertManager().enableAutoRefresh(file, true);
            } catch (final TrialCheckException e) {
                AppLog.showMessage("Auto-refresh feature unavailable for these logs in this Evaluation Version.", this.context);
            }
        } else {
            watchChanges(file);
        }
    }

    /**
     * File change detection, as the preferences set it, of a single file without a running
     * auto-refresh: the tab shows that its file changed, until it is read again.
     *
     * @param file the file
     */
    void watchChanges(final MonitoredFile file) {
        if (file.getType() == TabType.TYPE_FILE && file.isMonitorable()
                && (file.getAutoRefreshManager() == null || file.isPaused())) {
            file.getWatcher().setListener(AppConfig.fileMonitoring
                    ? event -> GuiUtils.invokeLater(() -> this.documentTabs.setModified(file, true)) : null);
            file.getWatcher().setActive(AppConfig.fileMonitoring);
        }
    }

    /**
     * @return true when a file just loaded is auto-refreshed: a single file when the preferences
     *         always use auto-refresh or when it is a live stream (whose entries come only so), a
     *         directory when its URL asks for it
     */
    private static boolean autoRefreshAtOpening(final MonitoredFile file) {
        if (file.getType() == TabType.TYPE_FILE) {
            return (AppConfig.alwaysAutoRefresh || file.getManager().isLiveStream()) && file.isMonitorable();
        }
        return file.getType() == TabType.TYPE_DIRECTORY
                && Boolean.TRUE.equals(((AbstractDirectoryManager) file.getManager()).getDirectoryParameter("Auto-refresh"));
    }

    /**
     * Reports an error raised while loading a file.
     *
     * @param error the error
     * @param file the file being loaded
     */
    public void handleError(final Throwable error, final MonitoredFile file) {
        if (error instanceof ParserConfigRequestedException) {
            this.context.getParserWizard().openFor(file);
        } else if (!(error instanceof LoadAbortedException)) {
            error.printStackTrace();
            AppLog.showError("Unable to load \"" + file.getURL() + "\":\n\n" + ExceptionFormatter.format(error),
                    this.context);
        }
        GuiUtils.runAndWait(new Runnable() {
            @Override
            public void run() {
                MainWindow.this.documentTabs.closeTab(file.getTabIndex());
            }
        });
    }

    /**
     * Ends the loading of a file, whether it succeeded or not.
     *
     * @param file the file
     */
    public void endLoading(final MonitoredFile file) {
        if (file.getStatus() != null) {
            file.getStatus().getProgress().reset();
            file.getStatus().setText(file.isLoaded() ? file.getEntries().size() + " entries" : "");
        }
    }

    /**
     * Opens files in new tabs, in the background.
     *
     * @param urls the paths or URLs of the files
     * @param type the type of the tabs
     */
    public void openFiles(final List<String> urls, final TabType type) {
        if (!urls.isEmpty()) {
            new FileLoaderThread(new FileLoader(this, urls, type), "Open").start();
        }
    }

    /**
     * Opens files through one of the managers, chosen in the open dialog.
     */
    void openFromManager() {
        new WizardDialog(this, this::openFiles).setVisible(true);
    }

    /**
     * Switches the auto-refresh of the current file on or off.
     */
    void toggleAutoRefresh() {
        MonitoredFile file = getCurrentFile();
        if (file == null || !file.isLoaded()) {
            return;
        }
        boolean running = file.getAutoRefreshManager() != null && !file.isPaused();
        try {
            this.context.getAlertManager().enableAutoRefresh(file, !running);
            // A running auto-refresh reads the change; without it, change detection watches the file
            if (file.getAutoRefreshManager() != null && !file.isPaused()) {
                this.documentTabs.setModified(file, false);
            }
            watchChanges(file);
        } catch (final TrialCheckException e) {
            AppLog.showMessage("Auto-refresh feature unavailable for these logs in this Evaluation Version.", this.context);
        }
    }

    /**
     * Exports the entries shown in the current file to a file chosen by the user, and opens it.
     */
    void exportDisplayedEntries() {
        MonitoredFile file = getCurrentFile();
        if (file == null || !file.isLoaded()) {
            return;
        }
        JFileChooser chooser = new JFileChooser(AppConfig.lastCustomExportDir);
        chooser.setSelectedFile(new File(AppConfig.lastCustomExportDir, file.getTitle() + "-export.txt"));
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File target = chooser.getSelectedFile();
        AppConfig.lastCustomExportDir = target.getParent();
        List<String> fields = new ArrayList<String>(AppConfig.exportSettings.fields);
        Fragment[] fragments = file.getController().getFragments();
        String mergedFile = LogEntry.EXPORT_FIELD_NAMES[LogEntry.FIELD_NAMES.length];
        if (fragments != null && !fields.contains(mergedFile)) {
            fields.add(mergedFile);
        }
        try (Writer out = Files.newBufferedWriter(target.toPath(), StandardCharsets.UTF_8)) {
            LogMXExportLogFileParser.writeEntries(file.getEntriesView().getShownEntries(), fields, fragments, out);
        } catch (final Exception e) {
            AppLog.showError("Unable to export the entries to \"" + target + "\":\n\n" + ExceptionFormatter.format(e), this);
            return;
        }
        openFiles(Collections.singletonList(target.getAbsolutePath()), TabType.TYPE_EXPORT_RESULT);
    }

    /**
     * Opens, in a new merge tab, the current file merged with other files.
     *
     * @param paths the paths or URLs of the other files
     */
    void mergeWithCurrentFile(final List<String> paths) {
        List<String> urls = new ArrayList<String>();
        MonitoredFile current = getCurrentFile();
        if (current.getType() == TabType.TYPE_FILE_MERGE) {
            urls.addAll(MergeManager.parseFileNames(current.getURL().substring("merge://".length())));
        } else {
            urls.add(current.getURL());
        }
        urls.addAll(paths);
        openMerge(urls);
    }

    /**
     * Opens files merged in one new tab, in the background.
     *
     * @param urls the paths or URLs of the files
     */
    void openMerge(final List<String> urls) {
        openFiles(Collections.singletonList(MergeManager.buildURL(urls)), TabType.TYPE_FILE_MERGE);
    }

    /**
     * Opens files in new tabs, in the background, where no user answers (console monitoring).
     *
     * @param urls the paths or URLs of the files
     * @param listener told about each file loaded
     */
    public void openFiles(final List<String> urls, final LogLoadListener listener) {
        new FileLoaderThread(new FileLoader(this, urls, listener), "Open").start();
    }

    /**
     * Asks files (or a directory) to open, from the directory last browsed, and opens them.
     *
     * @param directory true to choose a directory, opened as a directory tab
     */
    void chooseAndOpenFiles(final boolean directory) {
        List<String> paths = choosePaths(directory);
        if (paths != null) {
            openFiles(paths, TabType.TYPE_FILE);
        }
    }

    /**
     * Asks files to merge, from the directory last browsed, and opens them merged in one tab.
     */
    void chooseAndMergeFiles() {
        List<String> paths = choosePaths(false);
        if (paths != null && paths.size() > 1) {
            openMerge(paths);
        } else if (paths != null) {
            AppLog.showWarning("Please choose at least two files to merge.", this);
        }
    }

    /**
     * @param directory true to choose one directory, false for files
     * @return the paths chosen, or null if the user cancelled
     */
    private List<String> choosePaths(final boolean directory) {
        JFileChooser chooser = new JFileChooser(FileLoader.getLastDirectory(false));
        chooser.setMultiSelectionEnabled(!directory);
        if (directory) {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        } else {
            chooser.setFileFilter(new LogFileFilter());
        }
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        List<String> paths = new ArrayList<String>();
        for (File file : directory ? new File[] {chooser.getSelectedFile()} : chooser.getSelectedFiles()) {
            paths.add(file.getAbsolutePath());
        }
        AppConfig.defaultOpenDir = chooser.getCurrentDirectory().getAbsolutePath();
        return paths;
    }

    /**
     * Ends the application after the user confirmed it, when the preferences ask for it.
     */
    void exit() {
        int nbFiles = this.context.getFiles().size();
        if (AppConfig.confirmExit && (!AppConfig.confirmExitIfSeveralFiles || nbFiles > 1)
                && AppLog.askYesNo("Do you really want to exit LogMX?", this) != JOptionPane.YES_OPTION) {
            return;
        }
        AppRegistry.exit(0);
    }

    /**
     * Records the bounds, state and split positions of the window in the preferences.
     */
    public void storeLayout() {
        int state = getExtendedState();
        AppConfig.windowState = state & Frame.MAXIMIZED_BOTH;
        if ((state & Frame.MAXIMIZED_BOTH) == 0) {
            AppConfig.mainWindowBounds = new Rectangle(getBounds());
        }
        if (!this.documentTabs.minimized && !this.documentTabs.maximized) {
            AppConfig.rightSplitPos = this.detailsSplit.getDividerLocation();
        }
        MonitoredFile file = getCurrentFile();
        if (file != null && file.getController() != null) {
            file.getController().storeLayout();
        }
    }

    /**
     * @return the name of the file of a path or URL, without its directory
     */
    static String shortName(final String url) {
        // Without the URL's parameters ("?name=value")
        String name = url.replaceAll("\\?.*$", "").replaceAll("[/\\\\]+$", "");
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return (index < 0) ? name : name.substring(index + 1);
    }

    /**
     * @return the toolbar, with the buttons of the preferences
     */
    private JToolBar buildToolbar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        for (String id : AppConfig.toolbarButtons) {
            if (id.length() == 0) {
                toolbar.addSeparator();
                continue;
            }
            Action action = this.menus.getAction(id);
            if (action != null) {
                toolbar.add(action).setFocusable(false);
            }
        }
        return toolbar;
    }

    /**
     * Goes back or forward among the entries the user went to in the current file.
     */
    private final class HistoryAction extends AbstractAction {

        /** -1 for back, 1 for forward. */
        private final int direction;

        HistoryAction(final String name, final int direction) {
            super(name);
            this.direction = direction;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            MonitoredFile file = getCurrentFile();
            if (file != null && file.getController() != null) {
                file.getController().goInHistory(this.direction);
            }
        }
    }

    /**
     * Opens the files dropped on the window.
     */
    private final class FileDropHandler extends TransferHandler {

        @Override
        public boolean canImport(final TransferSupport support) {
            return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean importData(final TransferSupport support) {
            try {
                List<String> paths = new ArrayList<String>();
                for (File file : (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
                    paths.add(file.getAbsolutePath());
                }
                OpenFileAction action = AppConfig.openFileAction;
                if (action == OpenFileAction.ASK && hasOpenTab()) {
                    String[] options = {"Open file in new tab", "Merge file with current file", "Cancel"};
                    int choice = new MessageDialog(MainWindow.this, "What do you want to do with the dropped file(s)?",
                            "Dropped file", options, MessageType.QUESTION, false).choose();
                    action = (choice == 0) ? OpenFileAction.NEW_TAB : (choice == 1) ? OpenFileAction.MERGE : null;
                }
                if (action == OpenFileAction.MERGE && hasOpenTab()) {
                    mergeWithCurrentFile(paths);
                } else if (action != null) {
                    openFiles(paths, TabType.TYPE_FILE);
                }
                return true;
            } catch (final Exception e) {
                AppLog.showError("Unable to open the dropped files:\n" + ExceptionFormatter.format(e), MainWindow.this);
                return false;
            }
        }
    }
}

package unnamed;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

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
     * Builds the main window.
     */
    private MainWindow() {
        throw new UnsupportedOperationException("unwritten");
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
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return whether a file is being loaded
     */
    public boolean isBusy() {
        throw new UnsupportedOperationException("unwritten");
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
        throw new UnsupportedOperationException("unwritten");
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
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Sets the title of the window after the name of the current file.
     *
     * @param fileName the name of the current file
     */
    public void updateTitle(final String fileName) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows whether the source of a file can be reached (auto-refresh cloud icon).
     *
     * @param file the file
     * @param accessLost whether the source cannot be reached
     */
    public void updateCloudIcon(final MonitoredFile file, final boolean accessLost) {
        throw new UnsupportedOperationException("unwritten");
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
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Loads the entries of a file into its tab.
     *
     * @param url the URL to read
     * @param file the file of the tab
     * @param context the loading context
     */
    public void loadFile(final String url, final MonitoredFile file, final LoadContext context) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows a loaded file (views, menus, status).
     *
     * @param file the loaded file
     * @param context the loading context
     */
    public void completeLoading(final MonitoredFile file, final LoadContext context) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Reports an error raised while loading a file.
     *
     * @param error the error
     * @param file the file being loaded
     */
    public void handleError(final Throwable error, final MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Ends the loading of a file, whether it succeeded or not.
     *
     * @param file the file
     */
    public void endLoading(final MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }
}

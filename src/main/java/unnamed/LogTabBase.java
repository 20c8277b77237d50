/*
 * Holds the whole state of one open log tab in protected fields and serves it through the
 * MonitoredFile getters and setters, most of which read or write a field with no check or side
 * effect. A few accessors do more: getWatcher builds its watcher on first use, getName and getPath
 * pick between the file manager, the URL and the title, isMonitorable and hasEntryLimit ask
 * AutoRefreshManager and AppConfig, and applyParser stores a parser and then tells the controller.
 * The final lists (related, selected and marked entries, filters, alerts) are handed out by
 * reference, so callers change them in place, while the entries list can be swapped whole through
 * setEntries. Views such as LogViewPanel read this state back (entries, level flags, filters,
 * current entry, scroll pane) when they rebuild their rows.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.CheckState;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.Filter;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.AutoRefreshManager;
import com.tortaria.logmx.mgr.LogFileLoader;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.mgr.managers.StreamFileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Base of the open logs: holds the state of a tab (its source, entries, views, filters, marks and
 * search) with plain accessors. {@link LogFileTab} is the tab, {@link Fragment} one file of a merge
 * or directory tab.
 */
public abstract class LogTabBase implements MonitoredFile {

    /** The kind of tab, fixed at creation. */
    protected final TabType type;

    /** The lock held while the entries are changed. */
    protected final Object lock = new Object();

    /** The position of the tab (getTabIndex); -1 for the placeholder tab. */
    protected int index = -1;
    protected boolean flagged;
    protected String title;
    protected String subtitle;
    /**
     * This class has no setter for it, so isClosed reports false unless a subclass assigns the
     * field.
     */
    protected boolean closed;
    /** The URL the log was opened from. */
    protected String url;
    /** False where no user is there to answer (console monitoring). */
    protected boolean interactive = true;
    protected RefreshSettings settings;
    /** The loader of the log, with the file's size and date (getFileState). */
    protected LogFileLoader sourceProvider;
    /**
     * Read by getName, getPath and isMonitorable; while it is null, getName falls back to the
     * title and getPath to the URL.
     */
    protected LogFileManager fileManager;
    protected LogFileParser parser;
    protected LogFileParser secondaryParser;
    /**
     * Final and built with the tab, so getParserRequest hands every caller the same object to fill
     * in.
     */
    protected final ParserRequest parserRequest = new ParserRequest();
    protected TabModel model;
    /** The auto-refresh of the log, or null (getAutoRefreshManager). */
    protected AutoRefreshManager autoRefreshManager;
    /**
     * Left null until the first getWatcher call builds it; no setter replaces it afterwards.
     */
    protected FileWatcher watcher;
    protected StatusIndicator status;
    protected ColumnLayout columns;
    /**
     * Not final: setEntries swaps the whole list, so a caller that kept the list from an earlier
     * getEntries keeps reading the old one.
     */
    protected List<LogEntry> entries = new ArrayList<LogEntry>();
    protected final List<LogEntry> relatedEntries = new ArrayList<LogEntry>();
    /**
     * Copied from AppConfig once, in the constructor; no setter changes it later.
     */
    protected int entryLimit;
    protected CheckState emitterCheckState;
    protected boolean paused;
    protected boolean locked;
    protected boolean hidden;
    protected boolean active;
    protected TabContext context;
    /**
     * This initializer runs before the constructor body, so the ItemNavigator gets this tab while
     * type is still null and entryLimit is still zero.
     */
    protected final ItemNavigator marks = new ItemNavigator(this);
    protected EntrySelection selectionModel;
    protected final List<LogEntry> selectedEntries = new ArrayList<LogEntry>();
    protected final List<LogEntry> markedEntries = new ArrayList<LogEntry>();
    /**
     * These three navigators have no setter here and stay null unless a subclass assigns them.
     */
    protected ItemNavigator primaryMarker;
    protected ItemNavigator secondaryMarker;
    protected ItemNavigator navigationHistory;
    protected EntryRange range;
    protected Set<String> expandedIds;
    protected List<SearchHit> matches;
    protected TextSearch search;
    protected String searchText;
    protected boolean loaded;
    /** The visible levels (getLevelFlags). */
    protected boolean[] flags;
    /**
     * Applied by LogViewPanel only while filterEnabled is true and the list is not empty.
     */
    protected final List<Filter> filters = new ArrayList<Filter>();
    /**
     * Has no setter in this class, so it stays false, and the filters are skipped, unless a
     * subclass sets it.
     */
    protected boolean filterEnabled;
    /** The alerts run on the entries (getAlerts). */
    protected final List<Alert> alerts = new ArrayList<Alert>();
    protected ViewportState viewport;
    protected boolean dirty;
    protected int offset;
    /**
     * Only readable here; currentEntry is what LogViewPanel.refresh selects again after rebuilding
     * its rows.
     */
    protected LogEntry currentEntry;
    protected LogEntry lastEntry;
    protected JComponent toolbar;
    protected JPanel contentPanel;
    /** The view of the entries (getEntriesView). */
    protected LogViewPanel entriesView;
    /**
     * The table, emitter panel and filter panel have getters but no setters in this class, so
     * subclasses assign them.
     */
    protected EntriesTable table;
    protected DetailPanel detailPanel;
    protected EmitterPanel emitterPanel;
    protected FilterPanel filterPanel;
    protected JScrollPane scrollPane;
    protected EntryTreeModel treeModel;
    protected LogViewer controller;
    protected boolean autoScroll;
    protected int highlightedLine;
    protected EncodingSettings highlight;
    protected TabPreferences preferences;
    protected Set<Integer> bookmarks;

    /**
     * The index stays -1 (the placeholder value) until a subclass numbers the tab.
     */
    protected LogTabBase(TabType type) {
        this.type = type;
        // Read once, so a later change to AppConfig.autoRefreshEntriesLimit does not reach a tab
        // that is already open.
        this.entryLimit = AppConfig.autoRefreshEntriesLimit;
    }

    @Override
    public TabType getType() {
        return type;
    }

    @Override
    public Object getLock() {
        // The same final object comes back on every call, so all callers that synchronize on it
        // share one monitor.
        return lock;
    }

    @Override
    public int getTabIndex() {
        // Returns -1 until a subclass numbers the tab.
        return index;
    }

    @Override
    public boolean isFlagged() {
        return flagged;
    }

    @Override
    public void setFlag(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public RefreshSettings getSettings() {
        return settings;
    }

    @Override
    public void setSettings(RefreshSettings settings) {
        this.settings = settings;
    }

    @Override
    public LogFileLoader getFileState() {
        return sourceProvider;
    }

    @Override
    public void setFileState(LogFileLoader sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public LogFileManager getManager() {
        return fileManager;
    }

    @Override
    public void setManager(LogFileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public LogFileParser getParser() {
        return parser;
    }

    @Override
    public void setParser(LogFileParser parser) {
        this.parser = parser;
    }

    @Override
    public LogFileParser getSecondaryParser() {
        return secondaryParser;
    }

    @Override
    public void setSecondaryParser(LogFileParser secondaryParser) {
        this.secondaryParser = secondaryParser;
    }

    @Override
    public ParserRequest getParserRequest() {
        return parserRequest;
    }

    @Override
    public TabModel getModel() {
        return model;
    }

    @Override
    public void setModel(TabModel model) {
        this.model = model;
    }

    @Override
    public AutoRefreshManager getAutoRefreshManager() {
        return autoRefreshManager;
    }

    @Override
    public void setAutoRefreshManager(AutoRefreshManager autoRefreshManager) {
        this.autoRefreshManager = autoRefreshManager;
    }

    @Override
    public FileWatcher getWatcher() {
        // The watcher is built on the first call with this tab; every later call returns that same
        // instance.
        if (watcher == null) {
            watcher = new FileWatcher(this);
        }
        return watcher;
    }

    @Override
    public StatusIndicator getStatus() {
        return status;
    }

    @Override
    public void setStatus(StatusIndicator status) {
        this.status = status;
    }

    @Override
    public ColumnLayout getColumns() {
        return columns;
    }

    @Override
    public void setColumns(ColumnLayout columns) {
        this.columns = columns;
    }

    @Override
    public List<LogEntry> getEntries() {
        // The live list, not a copy: LogViewPanel resets each entry's file index through it when
        // it rebuilds the view.
        return entries;
    }

    @Override
    public void setEntries(List<LogEntry> entries) {
        // Only the reference changes; rows a view already shows stay until that view is cleared or
        // refreshed.
        this.entries = entries;
    }

    @Override
    public List<LogEntry> getRelatedEntries() {
        return relatedEntries;
    }

    @Override
    public int getEntryLimit() {
        // The value copied at construction, unlike hasEntryLimit, which reads AppConfig again on
        // every call.
        return entryLimit;
    }

    @Override
    public CheckState getEmitterCheckState() {
        return emitterCheckState;
    }

    @Override
    public void setEmitterCheckState(CheckState emitterCheckState) {
        this.emitterCheckState = emitterCheckState;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public TabContext getContext() {
        return context;
    }

    @Override
    public void setContext(TabContext context) {
        this.context = context;
    }

    @Override
    public ItemNavigator getMarks() {
        return marks;
    }

    @Override
    public EntrySelection getSelectionModel() {
        return selectionModel;
    }

    @Override
    public List<LogEntry> getSelectedEntries() {
        return selectedEntries;
    }

    @Override
    public List<LogEntry> getMarkedEntries() {
        return markedEntries;
    }

    @Override
    public ItemNavigator getPrimaryMarker() {
        return primaryMarker;
    }

    @Override
    public ItemNavigator getSecondaryMarker() {
        return secondaryMarker;
    }

    @Override
    public ItemNavigator getNavigationHistory() {
        return navigationHistory;
    }

    @Override
    public EntryRange getRange() {
        return range;
    }

    @Override
    public void setRange(EntryRange range) {
        this.range = range;
    }

    @Override
    public Set<String> getExpandedIds() {
        return expandedIds;
    }

    @Override
    public void setExpandedIds(Set<String> expandedIds) {
        this.expandedIds = expandedIds;
    }

    @Override
    public List<SearchHit> getMatches() {
        return matches;
    }

    @Override
    public void setMatches(List<SearchHit> matches) {
        this.matches = matches;
    }

    @Override
    public TextSearch getSearch() {
        return search;
    }

    @Override
    public void setSearch(TextSearch search) {
        this.search = search;
    }

    @Override
    public String getSearchText() {
        return searchText;
    }

    @Override
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public boolean[] getLevelFlags() {
        // The array itself, possibly null; LogViewPanel.filter hides no entry by level when it is
        // null, and ignores levels outside its length.
        return flags;
    }

    @Override
    public void setLevelFlags(boolean[] flags) {
        this.flags = flags;
    }

    @Override
    public List<Filter> getFilters() {
        // The live list, so filters added or removed here are what the next LogViewPanel.filter
        // pass applies.
        return filters;
    }

    @Override
    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    @Override
    public List<Alert> getAlerts() {
        // The live list of alerts; callers add and remove alerts on it in place.
        return alerts;
    }

    @Override
    public ViewportState getViewport() {
        return viewport;
    }

    @Override
    public void setViewport(ViewportState viewport) {
        this.viewport = viewport;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public LogEntry getCurrentEntry() {
        return currentEntry;
    }

    @Override
    public LogEntry getLastEntry() {
        return lastEntry;
    }

    @Override
    public JComponent getToolbar() {
        return toolbar;
    }

    @Override
    public void setToolbar(JComponent toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public JPanel getContentPanel() {
        return contentPanel;
    }

    @Override
    public void setContentPanel(JPanel contentPanel) {
        this.contentPanel = contentPanel;
    }

    @Override
    public LogViewPanel getEntriesView() {
        return entriesView;
    }

    @Override
    public void setEntriesView(LogViewPanel entriesView) {
        this.entriesView = entriesView;
    }

    @Override
    public EntriesTable getTable() {
        return table;
    }

    @Override
    public DetailPanel getDetailPanel() {
        return detailPanel;
    }

    @Override
    public void setDetailPanel(DetailPanel detailPanel) {
        this.detailPanel = detailPanel;
    }

    @Override
    public EmitterPanel getEmitterPanel() {
        return emitterPanel;
    }

    @Override
    public FilterPanel getFilterPanel() {
        return filterPanel;
    }

    /**
     * LogViewPanel stores the pane that wraps its table through setScrollPane, and its refresh
     * swaps the pane's view to a text area for raw text.
     */
    @Override
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    @Override
    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    @Override
    public EntryTreeModel getTreeModel() {
        return treeModel;
    }

    @Override
    public void setTreeModel(EntryTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    @Override
    public LogViewer getController() {
        return controller;
    }

    @Override
    public void setController(LogViewer controller) {
        this.controller = controller;
    }

    @Override
    public boolean isAutoScroll() {
        return autoScroll;
    }

    @Override
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    @Override
    public int getHighlightedLine() {
        return highlightedLine;
    }

    @Override
    public void setHighlightedLine(int highlightedLine) {
        this.highlightedLine = highlightedLine;
    }

    @Override
    public EncodingSettings getHighlight() {
        return highlight;
    }

    @Override
    public void setHighlight(EncodingSettings highlight) {
        this.highlight = highlight;
    }

    @Override
    public TabPreferences getPreferences() {
        return preferences;
    }

    @Override
    public void setPreferences(TabPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public Set<Integer> getBookmarks() {
        return bookmarks;
    }

    @Override
    public void setBookmarks(Set<Integer> bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public String getName() {
        // A merge tab is named by its title, not by the last part of its URL
        return (fileManager != null && url != null && type != TabType.TYPE_FILE_MERGE)
                ? fileManager.getShortFilename() : title;
    }

    @Override
    public String getPath() {
        // Only a StreamFileManager is asked for a path; with any other manager, or none, the URL
        // is returned, which may be null.
        return (fileManager instanceof StreamFileManager) ? ((StreamFileManager) fileManager).getFilePath() : url;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public boolean isInteractive() {
        return interactive;
    }

    @Override
    public boolean isMonitorable() {
        // Asks again on every call, so the answer follows whatever file manager is set at that
        // moment.
        return AutoRefreshManager.supportsAutoRefresh(fileManager);
    }

    @Override
    public boolean hasEntryLimit() {
        // A global setting, the same for every tab, read on each call.
        return AppConfig.autoRefreshLimit;
    }

    @Override
    public void applyParser(LogFileParser parser) {
        // The parser is stored before the controller is told, so the controller sees the new one
        // through getParser; with no controller it is only stored.
        this.parser = parser;
        if (controller != null) {
            controller.applyParser();
        }
    }
}

package unnamed;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.CheckState;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.Filter;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.AutoRefreshManager;
import com.tortaria.logmx.mgr.LogFileLoader;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;

import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * An open log shown in a tab: where its entries come from (manager, parser, loader), the entries,
 * and the views, filters, marks and search of the tab. {@link LogTabBase} implements it,
 * {@link LogFileTab} is the tab and {@link Fragment} one file of a merge or directory tab.
 */
public interface MonitoredFile {

    /** The kind of tab. */
    TabType getType();

    /** The position of the tab, counted from 0; negative for the empty placeholder tab. */
    int getTabIndex();

    /** True for the empty placeholder tab. */
    boolean isPlaceholder();

    boolean isFlagged();

    void setFlag(boolean flag);

    void setTitle(String title);

    String getTitle();

    void setSubtitle(String subtitle);

    String getSubtitle();

    /** The name of the log, as shown to the user. */
    String getName();

    /** The path of the log in its manager. */
    String getPath();

    /** The URL the log was opened from. */
    String getURL();

    /** True once the tab is closed. */
    boolean isClosed();

    /** False where no user is there to answer (console monitoring). */
    boolean isInteractive();

    /** True when the log can be auto-refreshed. */
    boolean isMonitorable();

    void setSettings(RefreshSettings settings);

    RefreshSettings getSettings();

    void setFileState(LogFileLoader fileState);

    /** The loader that read the log, with the size and date of the file as last read. */
    LogFileLoader getFileState();

    void setManager(LogFileManager manager);

    LogFileManager getManager();

    void setParser(LogFileParser parser);

    LogFileParser getParser();

    /** Makes the given parser the one of the log, and shows its fields in the views. */
    void applyParser(LogFileParser parser);

    void setSecondaryParser(LogFileParser secondaryParser);

    LogFileParser getSecondaryParser();

    /** True when the parser is ready to read entries. */
    boolean isParserReady();

    /** The request for a parser to configure, with the sample lines of the log. */
    ParserRequest getParserRequest();

    TabModel getModel();

    void setModel(TabModel model);

    void setAutoRefreshManager(AutoRefreshManager autoRefreshManager);

    AutoRefreshManager getAutoRefreshManager();

    /** Watches the log for changes while it is auto-refreshed. */
    FileWatcher getWatcher();

    void setStatus(StatusIndicator status);

    /** The auto-refresh status indicator of the tab. */
    StatusIndicator getStatus();

    void setColumns(ColumnLayout columns);

    ColumnLayout getColumns();

    void setEntries(List<LogEntry> entries);

    List<LogEntry> getEntries();

    List<LogEntry> getRelatedEntries();

    /** The lock held while the entries are changed. */
    Object getLock();

    /** True when the number of entries kept is limited. */
    boolean hasEntryLimit();

    /** The maximum number of entries kept. */
    int getEntryLimit();

    void setEmitterCheckState(CheckState emitterCheckState);

    CheckState getEmitterCheckState();

    void setPaused(boolean paused);

    boolean isPaused();

    void setLocked(boolean locked);

    boolean isLocked();

    void setHidden(boolean hidden);

    boolean isHidden();

    void setActive(boolean active);

    boolean isActive();

    void setContext(TabContext context);

    TabContext getContext();

    /** The navigator over the marked entries; the marks are changed through it. */
    ItemNavigator getMarks();

    /** The selection of the entries view. */
    EntrySelection getSelectionModel();

    List<LogEntry> getSelectedEntries();

    List<LogEntry> getMarkedEntries();

    ItemNavigator getPrimaryMarker();

    ItemNavigator getSecondaryMarker();

    /** The entries the user went to, for back and forward navigation. */
    ItemNavigator getNavigationHistory();

    void setRange(EntryRange range);

    EntryRange getRange();

    void setExpandedIds(Set<String> expandedIds);

    Set<String> getExpandedIds();

    void setMatches(List<SearchHit> matches);

    List<SearchHit> getMatches();

    void setSearch(TextSearch search);

    /** The text search of the tab, or null. */
    TextSearch getSearch();

    void setSearchText(String searchText);

    String getSearchText();

    void setLoaded(boolean loaded);

    boolean isLoaded();

    /** The visible levels: the flag at a level's value is true when that level is shown. */
    void setLevelFlags(boolean[] levelFlags);

    boolean[] getLevelFlags();

    /** The entry filters of the tab. */
    List<Filter> getFilters();

    /** True when the entry filters are applied. */
    boolean isFilterEnabled();

    /** The alerts run on the entries of this log. */
    List<Alert> getAlerts();

    void setViewport(ViewportState viewport);

    ViewportState getViewport();

    void setDirty(boolean dirty);

    boolean isDirty();

    void setOffset(int offset);

    int getOffset();

    void setCurrentEntry(LogEntry entry);

    LogEntry getCurrentEntry();

    void clearLastEntry(LogEntry lastEntry);

    LogEntry getLastEntry();

    void setToolbar(JComponent toolbar);

    JComponent getToolbar();

    void setContentPanel(JPanel contentPanel);

    JPanel getContentPanel();

    void setEntriesView(LogViewPanel entriesView);

    /** The view showing the entries of the tab. */
    LogViewPanel getEntriesView();

    /** The table of the entries. */
    EntriesTable getTable();

    void setDetailPanel(DetailPanel detailPanel);

    DetailPanel getDetailPanel();

    /** The panel of the emitters, where emitters are selected to be hidden. */
    EmitterPanel getEmitterPanel();

    /** The panel of the entry filters. */
    FilterPanel getFilterPanel();

    void setScrollPane(JScrollPane scrollPane);

    JScrollPane getScrollPane();

    void setTreeModel(EntryTreeModel treeModel);

    EntryTreeModel getTreeModel();

    void setController(LogViewer controller);

    /** Refreshes, clears and resets the views of the tab. */
    LogViewer getController();

    void setAutoScroll(boolean autoScroll);

    boolean isAutoScroll();

    void setHighlightedLine(int highlightedLine);

    int getHighlightedLine();

    void setHighlight(EncodingSettings highlight);

    EncodingSettings getHighlight();

    void setPreferences(TabPreferences preferences);

    TabPreferences getPreferences();

    List<Integer> getBookmarkLines();

    void setBookmarks(Set<Integer> bookmarks);

    Set<Integer> getBookmarks();
}

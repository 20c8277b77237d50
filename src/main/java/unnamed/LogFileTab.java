/*
 * Holds the per-tab state of one opened log file: titles, loader, manager, parsers, models, Swing
 * components, selection, search and display settings. Almost every method stores or returns one
 * field as it is, with no checks, copying or notification, so later changes to a passed list, set
 * or array stay visible through the getter. The public constructor numbers tabs from a static
 * counter, while createEmpty builds an empty-type tab without taking a number, and isPlaceholder
 * reports a negative index. setCurrentEntry also remembers the last non-null entry.
 */
package unnamed;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.CheckState;
import com.tortaria.logmx.business.EncodingSettings;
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
 * Logical representation of a log file.
 */
public final class LogFileTab extends LogTabBase {

    /**
     * Shared by all tabs and only ever incremented: starting from -1, the first tab built with the
     * public constructor gets index 0, the next 1, and so on; nothing here hands a number back for
     * reuse.
     */
    private static int nextId = -1;

    /**
     * Pre-increments the shared counter so each tab built here gets a fresh index of 0 or more,
     * which keeps isPlaceholder false for it; the title is stored as given.
     */
    public LogFileTab(String title, TabType type) {
        super(type);
        this.index = ++nextId;
        this.title = title;
    }

    /**
     * Leaves index and title unset and does not touch the counter, so building empty tabs never
     * shifts the numbering of real tabs.
     */
    private LogFileTab() {
        super(TabType.TYPE_EMPTY);
    }

    /**
     * Gives an empty-type tab through the MonitoredFile type without consuming a tab number.
     */
    public static MonitoredFile createEmpty() {
        return new LogFileTab();
    }

    /**
     * Returns the number assigned at construction; nothing in this class reassigns it, so it does
     * not follow tab order changes.
     */
    @Override
    public final int getTabIndex() {
        return index;
    }

    /**
     * Tabs from the public constructor get 0 or more and so are never placeholders.
     */
    @Override
    public final boolean isPlaceholder() {
        return index < 0;
    }

    @Override
    public final boolean isFlagged() {
        return flagged;
    }

    @Override
    public final void setFlag(boolean flag) {
        this.flagged = flag;
    }

    @Override
    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final void setSettings(RefreshSettings settings) {
        this.settings = settings;
    }

    @Override
    public final RefreshSettings getSettings() {
        return settings;
    }

    @Override
    public final void setEntriesView(LogViewPanel entriesView) {
        this.entriesView = entriesView;
    }

    @Override
    public final LogViewPanel getEntriesView() {
        return entriesView;
    }

    @Override
    public final void setFileState(LogFileLoader sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public final LogFileLoader getFileState() {
        return sourceProvider;
    }

    @Override
    public final void setManager(LogFileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public final LogFileManager getManager() {
        return fileManager;
    }

    @Override
    public final void setParser(LogFileParser parser) {
        this.parser = parser;
    }

    @Override
    public final LogFileParser getParser() {
        return parser;
    }

    @Override
    public final TabModel getModel() {
        return model;
    }

    @Override
    public final void setModel(TabModel model) {
        this.model = model;
    }

    @Override
    public final void setAutoRefreshManager(AutoRefreshManager autoRefreshManager) {
        this.autoRefreshManager = autoRefreshManager;
    }

    @Override
    public final AutoRefreshManager getAutoRefreshManager() {
        return autoRefreshManager;
    }

    @Override
    public final void setColumns(ColumnLayout columns) {
        this.columns = columns;
    }

    @Override
    public final ColumnLayout getColumns() {
        return columns;
    }

    /**
     * Stores the caller's list itself, so later changes to it are seen through getEntries, which
     * hands out that same list.
     */
    @Override
    public final void setEntries(List<LogEntry> entries) {
        this.entries = entries;
    }

    @Override
    public final List<LogEntry> getEntries() {
        return entries;
    }

    /**
     * This class has no setter for related entries; callers change the returned list.
     */
    @Override
    public final List<LogEntry> getRelatedEntries() {
        return this.relatedEntries;
    }

    @Override
    public final void setEmitterCheckState(CheckState emitterCheckState) {
        this.emitterCheckState = emitterCheckState;
    }

    @Override
    public final CheckState getEmitterCheckState() {
        return emitterCheckState;
    }

    @Override
    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public final boolean isPaused() {
        return paused;
    }

    @Override
    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public final boolean isLocked() {
        return locked;
    }

    @Override
    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public final boolean isHidden() {
        return hidden;
    }

    @Override
    public final void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final void setSecondaryParser(LogFileParser secondaryParser) {
        this.secondaryParser = secondaryParser;
    }

    @Override
    public final LogFileParser getSecondaryParser() {
        return secondaryParser;
    }

    @Override
    public final void setContext(TabContext context) {
        this.context = context;
    }

    @Override
    public final TabContext getContext() {
        return context;
    }

    /**
     * There is no setter here. Callers change the marks through the returned navigator.
     */
    @Override
    public final ItemNavigator getMarks() {
        return marks;
    }

    @Override
    public final StatusIndicator getStatus() {
        return status;
    }

    @Override
    public final void setStatus(StatusIndicator status) {
        this.status = status;
    }

    @Override
    public final void setRange(EntryRange range) {
        this.range = range;
    }

    @Override
    public final EntryRange getRange() {
        return range;
    }

    /**
     * The set is kept as passed, so the caller's later edits show here.
     */
    @Override
    public final void setExpandedIds(Set<String> expandedIds) {
        this.expandedIds = expandedIds;
    }

    @Override
    public final Set<String> getExpandedIds() {
        return expandedIds;
    }

    @Override
    public final void setMatches(List<SearchHit> matches) {
        this.matches = matches;
    }

    @Override
    public final List<SearchHit> getMatches() {
        return this.matches;
    }

    @Override
    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * The array is kept as passed, so writes by the caller or by users of getLevelFlags change
     * this tab's flags directly; its length is not checked here.
     */
    @Override
    public final void setLevelFlags(boolean[] flags) {
        this.flags = flags;
    }

    @Override
    public final boolean[] getLevelFlags() {
        return this.flags;
    }

    @Override
    public final void setViewport(ViewportState viewport) {
        this.viewport = viewport;
    }

    @Override
    public final ViewportState getViewport() {
        return this.viewport;
    }

    @Override
    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public final boolean isDirty() {
        return this.dirty;
    }

    @Override
    public final void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public final int getOffset() {
        return this.offset;
    }

    /**
     * A null argument clears the current entry but keeps lastEntry, so after setCurrentEntry(a)
     * then setCurrentEntry(null), getCurrentEntry gives null and getLastEntry still gives a.
     */
    @Override
    public final void setCurrentEntry(LogEntry entry) {
        currentEntry = entry;
        if (currentEntry != null)
            lastEntry = currentEntry;
    }

    @Override
    public final LogEntry getCurrentEntry() {
        return currentEntry;
    }

    /**
     * The argument is not used: the remembered last entry is set to null whatever is passed, and
     * the current entry is left as it is.
     */
    @Override
    public final void clearLastEntry(LogEntry lastEntry) {
        this.lastEntry = null;
    }

    /**
     * The most recent non-null entry given to setCurrentEntry, or null after clearLastEntry.
     */
    @Override
    public final LogEntry getLastEntry() {
        return this.lastEntry;
    }

    @Override
    public final void setToolbar(JComponent toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final JComponent getToolbar() {
        return this.toolbar;
    }

    @Override
    public final void setContentPanel(JPanel componentPanel) {
        this.contentPanel = componentPanel;
    }

    @Override
    public final JPanel getContentPanel() {
        return this.contentPanel;
    }

    @Override
    public final void setDetailPanel(DetailPanel detailPanel) {
        this.detailPanel = detailPanel;
    }

    @Override
    public final DetailPanel getDetailPanel() {
        return this.detailPanel;
    }

    @Override
    public final void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    @Override
    public final JScrollPane getScrollPane() {
        return this.scrollPane;
    }

    @Override
    public final void setTreeModel(EntryTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    @Override
    public final EntryTreeModel getTreeModel() {
        return this.treeModel;
    }

    @Override
    public final void setController(LogViewer controller) {
        this.controller = controller;
    }

    @Override
    public final LogViewer getController() {
        return controller;
    }

    @Override
    public final void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    @Override
    public final boolean isAutoScroll() {
        return autoScroll;
    }

    /**
     * Any int is accepted, negative values included; no range check is made.
     */
    @Override
    public final void setHighlightedLine(int highlightedLine) {
        this.highlightedLine = highlightedLine;
    }

    @Override
    public final int getHighlightedLine() {
        return highlightedLine;
    }

    @Override
    public final void setHighlight(EncodingSettings highlight) {
        this.highlight = highlight;
    }

    @Override
    public final EncodingSettings getHighlight() {
        return highlight;
    }

    @Override
    public final void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public final String getSearchText() {
        return searchText;
    }

    @Override
    public final void setPreferences(TabPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final TabPreferences getPreferences() {
        return preferences;
    }

    /**
     * This class has no setter for alerts; callers read and change the returned list.
     */
    @Override
    public final List<Alert> getAlerts() {
        return this.alerts;
    }

    /**
     * Returns null in every case, so callers must check for null; the bookmark set itself is read
     * through getBookmarks.
     */
    @Override
    public final List<Integer> getBookmarkLines() {
        return null;
    }

    /**
     * The set is stored as passed, not copied.
     */
    @Override
    public final void setBookmarks(Set<Integer> bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public final Set<Integer> getBookmarks() {
        return this.bookmarks;
    }

    /**
     * A tab with no parser yet counts as ready; otherwise readiness is whatever the parser reports
     * from isEmitterFieldProvided.
     */
    @Override
    public final boolean isParserReady() {
        if (parser == null)
            return true;
        return parser.isEmitterFieldProvided();
    }
}

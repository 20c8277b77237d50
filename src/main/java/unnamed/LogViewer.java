package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.CheckState;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.LogLevel;
import com.tortaria.logmx.business.LogLevels;
import com.tortaria.logmx.mgr.ParserRegistry;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Controller of the views of a tab (entries table, emitter tree, level tree, details): builds
 * them, refreshes, clears and resets them and applies the font size. It keeps the entries the user
 * went to, for back and forward navigation.
 */
public class LogViewer {

    /** The tab whose views this controls. */
    final LogTabBase file;

    /** The tree of the levels; selected levels are the only ones shown. */
    private final LogTree levelTree;

    /** The split between the trees and the entries. */
    private final JSplitPane split;

    /** The entries the user went to, and the position in them. */
    private final List<LogEntry> history = new ArrayList<LogEntry>();

    private int historyPosition = -1;

    /**
     * Builds the views of a tab and gives them to it.
     *
     * @param file the tab
     */
    LogViewer(final LogTabBase file) {
        this.file = file;
        file.setController(this);
        file.setStatus(new StatusIndicator());
        file.setEmitterCheckState(new CheckState(ErrorContext.getInstance(), file));
        file.emitterPanel = new EmitterPanel(file);
        file.filterPanel = new FilterPanel(file);
        file.filterPanel.setVisible(false);
        LogViewPanel view = new LogViewPanel(this, file);
        file.setEntriesView(view);
        file.table = view.logTable;
        file.selectionModel = new EntrySelection(view.logTable);
        file.setLevelFlags(MainWindow.getInstance().getLevels().currentFlags());

        this.levelTree = new LogTree(this);
        this.levelTree.setEntries(LogLevels.getAllLevels(), false);
        JTabbedPane trees = new JTabbedPane();
        trees.addTab("Emitters", file.emitterPanel);
        trees.addTab("Levels", new JScrollPane(this.levelTree));

        this.split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, trees, view);
        this.split.setDividerLocation(AppConfig.leftSplitPos);
        JPanel content = new JPanel(new BorderLayout());
        content.add(file.filterPanel, BorderLayout.NORTH);
        content.add(this.split, BorderLayout.CENTER);
        file.setContentPanel(content);
    }

    /** Shows the entries of file again in the views. */
    public void refresh(MonitoredFile file) {
        file.getEmitterPanel().rebuild();
        applyParser();
        file.getEntriesView().refresh();
    }

    /** Updates the views after entries were added. */
    public void updateViews() {
        this.file.getEmitterPanel().rebuild();
        this.file.getEntriesView().updateCount();
        this.file.getTable().repaint();
    }

    /** Empties the views. */
    public void clearViews() {
        this.file.getEntriesView().clear(true);
        this.file.getEmitterPanel().rebuild();
        this.history.clear();
        this.historyPosition = -1;
    }

    /** Puts the views back in their initial state (selection, scrolling). */
    public void resetViews() {
        this.file.getTable().clearSelection();
        this.file.getTable().scrollRectToVisible(this.file.getTable().getCellRect(0, 0, true));
        this.file.setCurrentEntry(null);
    }

    /** Applies the table font size of the preferences to the views. */
    public void applyFontSize() {
        this.file.getTable().applyFontSize();
        this.file.getEmitterPanel().applyFontSize();
    }

    /** Called when the tree of entries was rebuilt or its selection changed. */
    public void onTreeChanged() {
        if (this.file.getEntriesView() != null) {
            this.file.getEntriesView().refresh();
        }
    }

    /** Shows the entry of node. */
    public void showNode(LogTreeNode node) {
        Set<String> names = new HashSet<String>();
        if (node.isGroup()) {
            for (LogLevel level : LogLevels.getAllLevels()) {
                if (level.level == node.getGroupLevel()) {
                    names.add(level.name);
                }
            }
        } else {
            names.add(node.getEntry().name);
        }
        // The next shown entry of that level after the current one, else the first one
        LogEntry current = this.file.getCurrentEntry();
        int from = (current == null) ? -1 : current.getFileIndex();
        LogEntry first = null;
        for (LogEntry entry : this.file.getEntriesView().getShownEntries()) {
            if (entry.getLevelObject() != null && names.contains(entry.getLevelObject().name)) {
                if (entry.getFileIndex() > from) {
                    selectEntry(entry, true, true);
                    return;
                }
                if (first == null) {
                    first = entry;
                }
            }
        }
        if (first != null) {
            selectEntry(first, true, true);
        }
    }

    /**
     * @return the names of the levels selected in the level tree (a group stands for its levels);
     *         empty when none is selected
     */
    Set<String> getSelectedLevelNames() {
        Set<String> names = new HashSet<String>();
        LogTreeNode group = this.levelTree.getSelectedGroup();
        List<LogLevel> selected = this.levelTree.getSelectedEntries();
        if (selected != null && selected.isEmpty() && group != null) {
            for (LogLevel level : LogLevels.getAllLevels()) {
                if (level.level == group.getGroupLevel()) {
                    names.add(level.name);
                }
            }
        } else if (selected != null) {
            for (LogLevel level : selected) {
                names.add(level.name);
            }
        }
        return names;
    }

    /**
     * Shows the columns of the parser of the tab.
     */
    void applyParser() {
        this.file.getTable().updateColumns(this.file.getEntries());
    }

    /**
     * Applies the font of the user interface to the views.
     *
     * @param font the font
     */
    void applyFont(final Font font) {
        this.file.getTable().getTableHeader().setFont(font);
        this.file.getEmitterPanel().setFont(font);
        this.levelTree.setFont(font);
    }

    /**
     * Selects an entry in the table.
     *
     * @param entry the entry
     * @param addToHistory true to record it for back and forward navigation
     * @param scroll true to scroll it into view
     */
    void selectEntry(final LogEntry entry, final boolean addToHistory, final boolean scroll) {
        int row = entry.getFileIndex();
        EntriesTable table = this.file.getTable();
        if (row < 0 || row >= table.getRowCount()) {
            return;
        }
        table.getSelectionModel().setSelectionInterval(row, row);
        if (scroll) {
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
        if (addToHistory) {
            addToHistory(entry);
        }
    }

    /**
     * Records an entry the user went to, dropping the entries ahead of the current position.
     *
     * @param entry the entry
     */
    void addToHistory(final LogEntry entry) {
        if (this.historyPosition >= 0 && this.history.get(this.historyPosition) == entry) {
            return;
        }
        while (this.history.size() > this.historyPosition + 1) {
            this.history.remove(this.history.size() - 1);
        }
        this.history.add(entry);
        this.historyPosition = this.history.size() - 1;
        updateNavigationActions();
    }

    /**
     * Goes back or forward among the entries the user went to.
     *
     * @param direction -1 for back, 1 for forward
     */
    void goInHistory(final int direction) {
        int position = this.historyPosition + direction;
        if (position < 0 || position >= this.history.size()) {
            return;
        }
        this.historyPosition = position;
        selectEntry(this.history.get(position), false, true);
        updateNavigationActions();
    }

    /**
     * Enables the back and forward actions after the position in the history.
     */
    void updateNavigationActions() {
        NavigationActions actions = MainWindow.getInstance().getNavigationActions();
        actions.getBackAction().setEnabled(this.historyPosition > 0);
        actions.getForwardAction().setEnabled(this.historyPosition < this.history.size() - 1);
    }

    /**
     * Records the layout of the views in the preferences.
     */
    void storeLayout() {
        AppConfig.leftSplitPos = this.split.getDividerLocation();
        this.file.getTable().storeColumnWidths();
    }

    /**
     * @return the files of a merge or directory tab, or null (also for a search result of a
     *         single file)
     */
    Fragment[] getFragments() {
        if (this.file.getManager() instanceof ParserRegistry
                && !((ParserRegistry) this.file.getManager()).getFragments().isEmpty()) {
            return ((ParserRegistry) this.file.getManager()).getFragments().toArray(new Fragment[0]);
        }
        return null;
    }
}

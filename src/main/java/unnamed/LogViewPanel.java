package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Filter;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileLoader;
import com.tortaria.logmx.util.ClipboardUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * The view of the entries of a tab: the entries table, its popup menu, the entry count and the
 * alert tracker. It shows the entries of the tab that pass the level flags, the emitter tree, the
 * level tree and the entry filters; each shown entry's file index is its row.
 */
public class LogViewPanel extends JPanel {

    /** Type of the columns of the entry fields. */
    public static final int TYPE_ENTRY_FIELD = 0;

    /** Type of the columns of the user-defined fields of the tab's parser. */
    public static final int TYPE_USER_FIELD = 1;

    /** Type of the stored columns of the user-defined fields of other parsers. */
    public static final int TYPE_OTHER_FIELD = 2;

    /** The table of the entries. */
    EntriesTable logTable = null;

    /** The tab whose entries this view shows; its scroll pane scrolls the view. */
    MonitoredFile file = null;

    /** The controller of the tab's views. */
    private final LogViewer controller;

    /** Shows how many entries are shown. */
    private final JLabel countLabel = new JLabel(" ");

    /** The indicator of the alerts tracked on this tab. */
    private final TrackerType alertTracker = new TrackerType();

    /** The entries shown, in rows order. */
    private final List<LogEntry> shownEntries = new ArrayList<LogEntry>();

    /**
     * @param controller the controller of the tab's views
     * @param file the tab
     */
    LogViewPanel(final LogViewer controller, final MonitoredFile file) {
        super(new BorderLayout());
        this.controller = controller;
        this.file = file;
        this.logTable = new EntriesTable(controller, this.shownEntries);
        JScrollPane scrollPane = new JScrollPane(this.logTable);
        file.setScrollPane(scrollPane);
        this.logTable.addMouseListener(new PopupMouseAdapter(this));
        this.logTable.addMouseWheelListener(new MouseWheelHandler(this));
        this.logTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
        add(scrollPane, BorderLayout.CENTER);
        JPanel countPanel = new JPanel(new BorderLayout());
        countPanel.add(this.countLabel, BorderLayout.WEST);
        countPanel.add(this.alertTracker, BorderLayout.EAST);
        add(countPanel, BorderLayout.SOUTH);
    }

    /** Shows the popup menu of panel at the place of the mouse event. */
    static void showPopupMenu(final LogViewPanel panel, final MouseEvent event) {
        final EntriesTable table = panel.logTable;
        int row = table.rowAtPoint(event.getPoint());
        if (row >= 0 && !table.isRowSelected(row)) {
            table.getSelectionModel().setSelectionInterval(row, row);
        }
        final List<LogEntry> selected = table.getSelectedEntries();
        final MonitoredFile file = panel.file;
        JPopupMenu menu = new JPopupMenu();
        JMenuItem copy = menu.add("Copy entries");
        copy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                StringBuilder text = new StringBuilder();
                for (LogEntry entry : selected) {
                    text.append(table.formatEntry(entry)).append('\n');
                }
                ClipboardUtil.copyToClipboard(text.toString());
            }
        });
        JMenuItem copyMessage = menu.add("Copy message");
        copyMessage.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                StringBuilder text = new StringBuilder();
                for (LogEntry entry : selected) {
                    text.append(entry.getMessage()).append('\n');
                }
                ClipboardUtil.copyToClipboard(text.toString());
            }
        });
        menu.add(SourcePreviewDialog.gotoSourceMenu(selected.isEmpty() ? null : selected.get(0)));
        menu.addSeparator();
        JMenuItem hideEmitter = menu.add("Hide emitter of the selected entries");
        hideEmitter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                Set<String> hidden = file.getEmitterPanel().getSelectedEmitters();
                for (LogEntry entry : selected) {
                    if (entry.getEmitter() != null) {
                        hidden.add(entry.getEmitter());
                    }
                }
                file.getEmitterPanel().setSelectedEmitters(hidden);
                panel.refresh();
            }
        });
        final FileLoader highlighter = MainWindow.getInstance().getHighlighter();
        JMenuItem mark = menu.add("Mark the selected entries");
        mark.addActionListener(e -> highlighter.markEntries(selected, file));
        final int current = selected.isEmpty() ? -1 : selected.get(0).getFileIndex();
        JMenuItem nextMark = menu.add("Next marked entry");
        nextMark.addActionListener(e -> selectMarked(file, file.getMarks().findNext(current)));
        JMenuItem previousMark = menu.add("Previous marked entry");
        previousMark.addActionListener(e -> selectMarked(file, file.getMarks().findPrevious(current)));
        JMenuItem unmark = menu.add("Unmark all entries");
        unmark.addActionListener(e -> highlighter.unmarkAll(file));
        JMenuItem showFilters = menu.add(new ShowFilterAction(file.getFilterPanel(), "Show the filter panel"));
        menu.addSeparator();
        JMenuItem columns = menu.add("Columns settings...");
        columns.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                new SettingsDialog(MainWindow.getInstance()).setVisible(true);
            }
        });
        copy.setEnabled(!selected.isEmpty());
        copyMessage.setEnabled(!selected.isEmpty());
        hideEmitter.setEnabled(!selected.isEmpty());
        mark.setEnabled(!selected.isEmpty());
        nextMark.setEnabled(file.getMarks().hasItems());
        previousMark.setEnabled(file.getMarks().hasItems());
        unmark.setEnabled(file.getMarks().hasItems());
        showFilters.setEnabled(!file.getFilterPanel().isVisible());
        menu.show(table, event.getX(), event.getY());
    }

    /**
     * Selects a marked entry (found by the navigator of the marks), when there is one.
     */
    private static void selectMarked(final MonitoredFile file, final LogEntry entry) {
        if (entry != null) {
            file.getController().selectEntry(entry, true, true);
        }
    }

    /** True when the columns of this type are shown (and counted in the statistics). */
    public static boolean isIncluded(int type) {
        return type == TYPE_ENTRY_FIELD || type == TYPE_USER_FIELD;
    }

    /** True when the view shows no entry. */
    public boolean isEmpty() {
        return this.shownEntries.isEmpty();
    }

    /** Adds entries at the end of the view. */
    public void addEntries(List<LogEntry> entries, boolean applyFilters, boolean scroll) {
        List<LogEntry> added = applyFilters ? filter(entries) : entries;
        int first = this.shownEntries.size();
        for (LogEntry entry : added) {
            entry.setFileIndex(this.shownEntries.size());
            this.shownEntries.add(entry);
        }
        if (!added.isEmpty()) {
            this.logTable.rowsAdded(first, this.shownEntries.size() - 1);
            if (scroll) {
                this.logTable.scrollRectToVisible(this.logTable.getCellRect(this.shownEntries.size() - 1, 0, true));
            }
        }
    }

    /** Adds the watermarks that mark where new entries start. */
    public void addWatermarks() {
        this.logTable.setWatermark(this.shownEntries.size());
    }

    /** Expands all the packs of entries. */
    public void expandAll() {
        this.file.getEmitterPanel().expandAll();
    }

    /** Shows the number of entries again. */
    public void updateCount() {
        int total = this.file.getEntries().size();
        int shown = this.shownEntries.size();
        this.countLabel.setText((shown == total) ? total + " entries" : shown + " / " + total + " entries shown");
    }

    /** Removes all the entries; empty tells whether no new entry follows. */
    public void clear(boolean empty) {
        for (LogEntry entry : this.shownEntries) {
            entry.setFileIndex(-1);
        }
        this.shownEntries.clear();
        this.logTable.setWatermark(empty ? -1 : 0);
        this.logTable.rowsChanged();
        updateCount();
    }

    /** Shows the entries again. */
    public void refresh() {
        LogFileLoader loader = this.file.getFileState();
        if (loader != null && loader.isRawText()) {
            // No parser reads the file: its lines are shown as text
            NavigableTextArea text = new NavigableTextArea();
            text.setText(loader.getContentBuffer().toString());
            text.setCaretPosition(0);
            this.file.getScrollPane().setViewportView(text);
            this.countLabel.setText("Raw text (no parser)");
            return;
        }
        LogEntry current = this.file.getCurrentEntry();
        for (LogEntry entry : this.file.getEntries()) {
            entry.setFileIndex(-1);
        }
        this.shownEntries.clear();
        for (LogEntry entry : filter(this.file.getEntries())) {
            entry.setFileIndex(this.shownEntries.size());
            this.shownEntries.add(entry);
        }
        this.logTable.rowsChanged();
        updateCount();
        if (current != null && current.getFileIndex() >= 0) {
            this.controller.selectEntry(current, false, true);
        }
    }

    /** The indicator of the alerts tracked on this tab. */
    public TrackerType getAlertTracker() {
        return this.alertTracker;
    }

    /**
     * @return the entries shown, in rows order
     */
    List<LogEntry> getShownEntries() {
        return this.shownEntries;
    }

    /**
     * @return the given entries that pass the level flags, the emitter tree, the level tree and
     *         the entry filters of the tab
     */
    private List<LogEntry> filter(final List<LogEntry> entries) {
        boolean[] flags = file.getLevelFlags();
        Set<String> levelNames = this.controller.getSelectedLevelNames();
        EmitterPanel emitters = file.getEmitterPanel();
        List<LogEntry> result = new ArrayList<LogEntry>(entries.size());
        for (LogEntry entry : entries) {
            int level = (entry.getLevelObject() == null) ? -1 : entry.getLevelObject().level;
            if (flags != null && level >= 0 && level < flags.length && !flags[level]) {
                continue;
            }
            if (!levelNames.isEmpty()
                    && (entry.getLevelObject() == null || !levelNames.contains(entry.getLevelObject().name))) {
                continue;
            }
            if (!AppConfig.ignoreEmitters && !emitters.isShown(entry.getEmitter())) {
                continue;
            }
            result.add(entry);
        }
        List<Filter> filters = file.getFilters();
        if (file.isFilterEnabled() && !filters.isEmpty()) {
            FilterApplier.applyFilters(result, filters, file.getParser(), file.getManager());
        }
        return result;
    }
}

package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table of the entries of a tab: one row an entry shown by the tab's view, the columns of the
 * preferences ({@link AppConfig#entriesTableColumns}) that are shown and that the tab's entries
 * have, rows coloured after their level.
 */
public class EntriesTable extends JTable {

    /** The controller of the tab's views. */
    private LogViewer controller = null;

    /** The entries shown, in rows order (the view's list). */
    private final List<LogEntry> rows;

    /** The columns shown. */
    private final List<FormattedColumn> columns = new ArrayList<FormattedColumn>();

    /** The row whose text is highlighted, or -1. */
    private int highlightRow = -1;

    /** The column whose text is highlighted. */
    private FormattedColumn highlightField = null;

    /** The start and end of the highlighted text. */
    private int[] highlightInterval = null;

    /** The first row of the entries added after the view was empty, or -1. */
    private int watermark = -1;

    /** The width the columns last took their widths of the preferences for (0: JTable's defaults). */
    private int appliedWidth = 0;

    /** The search hits highlighted, by entry. */
    private final Map<LogEntry, List<SearchHit>> hits = new IdentityHashMap<LogEntry, List<SearchHit>>();

    /**
     * @param controller the controller of the tab's views
     * @param rows the entries shown, in rows order
     */
    EntriesTable(final LogViewer controller, final List<LogEntry> rows) {
        this.controller = controller;
        this.rows = rows;
        setModel(new EntriesModel());
        setAutoCreateColumnsFromModel(true);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setShowGrid(false);
        setDefaultRenderer(Object.class, new EntryRenderer());
        setAutoResizeMode(AUTO_RESIZE_OFF);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                applyColumnWidths();
            }
        });
        applyFontSize();
        updateColumns(new ArrayList<LogEntry>());
    }

    public LogViewer getController() {
        return controller;
    }

    /**
     * Highlights the characters at interval (start and end offsets) of field in row; a row of -1
     * removes the highlight.
     */
    public void setHighlight(int row, FormattedColumn field, int[] interval) {
        this.highlightRow = row;
        this.highlightField = field;
        this.highlightInterval = interval;
        repaint();
    }

    /**
     * Highlights the text of these search hits (while the tab has a search); null for none.
     */
    void setHits(List<SearchHit> hits) {
        this.hits.clear();
        if (hits != null) {
            for (SearchHit hit : hits) {
                this.hits.computeIfAbsent(hit.getEntry(), e -> new ArrayList<SearchHit>()).add(hit);
            }
        }
    }

    /** Updates what depends on the selected rows (actions, details, status). */
    public void updateSelectionState() {
        MainWindow window = MainWindow.getInstance();
        MonitoredFile file = this.controller.file;
        int row = getSelectedRow();
        LogEntry entry = (row < 0 || row >= this.rows.size()) ? null : this.rows.get(row);
        file.getSelectedEntries().clear();
        file.getSelectedEntries().addAll(getSelectedEntries());
        file.setCurrentEntry(entry);
        if (entry != null) {
            this.controller.addToHistory(entry);
        }
        window.getDetailsPanel().showEntry(entry, file);
        if (file.getSearch() != null) {
            // While the tab has a search, the status shows the position of its current hit
            TextSearchController.getInstance().updateStatus(file);
            return;
        }
        window.getStatusLabel().setText((entry == null) ? " "
                : "Entry " + (row + 1) + " / " + this.rows.size() + " (ID " + entry.getId() + ")");
    }

    /**
     * @return the selected entries, in rows order
     */
    List<LogEntry> getSelectedEntries() {
        List<LogEntry> selected = new ArrayList<LogEntry>();
        for (int row : getSelectedRows()) {
            if (row < this.rows.size()) {
                selected.add(this.rows.get(row));
            }
        }
        return selected;
    }

    /**
     * @return an entry as one line of text, with the fields of the shown columns
     */
    String formatEntry(final LogEntry entry) {
        StringBuilder text = new StringBuilder();
        for (FormattedColumn column : this.columns) {
            if (text.length() != 0) {
                text.append(' ');
            }
            text.append(column.format(entry, this.controller.getFragments()));
        }
        return text.toString();
    }

    /**
     * Shows the columns of the preferences that are shown and that the given entries have (every
     * entry field; a user-defined field only when an entry has it). A user-defined field that the
     * preferences don't know yet is added to them. The selected rows stay selected.
     *
     * @param entries the entries of the tab
     */
    void updateColumns(final Collection<LogEntry> entries) {
        for (String name : userFieldNames(entries)) {
            if (findColumn(name) == null) {
                AppConfig.entriesTableColumns.add(new EntriesTableColumn(name, true, 10));
            }
        }
        // The merged file is a column of the merge and directory tabs only
        boolean merged = this.controller.getFragments() != null;
        String mergedFile = LogEntry.EXPORT_FIELD_NAMES[LogEntry.FIELD_NAMES.length];
        if (merged && findColumn(mergedFile) == null) {
            AppConfig.entriesTableColumns.add(new EntriesTableColumn(mergedFile, true, 10));
        }
        List<String> userFields = userFieldNames(entries);
        this.columns.clear();
        for (EntriesTableColumn column : AppConfig.entriesTableColumns) {
            if (column.shown && hasColumn(column.name, merged, userFields)) {
                this.columns.add(FormattedColumn.forName(column.name));
            }
        }
        int[] selected = getSelectedRows();
        this.appliedWidth = 0;
        ((AbstractTableModel) getModel()).fireTableStructureChanged();
        getSelectionModel().setValueIsAdjusting(true);
        for (int row : selected) {
            addRowSelectionInterval(row, row);
        }
        getSelectionModel().setValueIsAdjusting(false);
        applyColumnWidths();
    }

    /**
     * @param merged whether the tab is a merge or directory tab
     * @param userFields the names of the user-defined fields of the tab's entries
     * @return whether the tab has the column of that name: every entry field, the merged file in a
     *         merge or directory tab only, and the user-defined fields of its entries
     */
    static boolean hasColumn(final String name, final boolean merged, final List<String> userFields) {
        return (FormattedColumn.forName(name) instanceof ColumnKind)
                ? merged || !name.equals(LogEntry.EXPORT_FIELD_NAMES[LogEntry.FIELD_NAMES.length])
                : userFields.contains(name);
    }

    /**
     * @return the names of the user-defined fields of the given entries (of the first one that has
     *         some)
     */
    static List<String> userFieldNames(final Collection<LogEntry> entries) {
        List<String> names = new ArrayList<String>();
        for (LogEntry entry : entries) {
            Map<String, Object> fields = entry.getUserDefinedFields();
            if (fields != null && !fields.isEmpty()) {
                names.addAll(fields.keySet());
                break;
            }
        }
        return names;
    }

    /**
     * @return the column of the preferences of that name, or null
     */
    static EntriesTableColumn findColumn(final String name) {
        for (EntriesTableColumn column : AppConfig.entriesTableColumns) {
            if (column.name.equals(name)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Gives each column its width, as its percent of the preferences of the table width.
     */
    void applyColumnWidths() {
        int width = (getParent() == null) ? getWidth() : getParent().getWidth();
        double total = 0;
        for (FormattedColumn column : this.columns) {
            total += findColumn(column.getName()).percent;
        }
        if (width <= 0 || total <= 0 || getColumnModel().getColumnCount() != this.columns.size()) {
            return;
        }
        for (int i = 0; i < this.columns.size(); i++) {
            TableColumn tableColumn = getColumnModel().getColumn(i);
            tableColumn.setPreferredWidth((int) (width * findColumn(this.columns.get(i).getName()).percent / total));
        }
        setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        this.appliedWidth = width;
    }

    /**
     * Records the widths of the shown columns in the preferences, as percents, and their on-screen
     * order (they take the places the shown columns had there). The shown columns share the total
     * percent they had, so that the columns that only other tabs show keep their share; a column
     * whose width is still the one of the preferences keeps its percent.
     */
    void storeColumnWidths() {
        if (this.appliedWidth <= 0 || getColumnModel().getColumnCount() != this.columns.size()) {
            return;
        }
        double total = 0;
        // The preferred widths: those set, dragged, or applied and not laid out yet
        double width = 0;
        for (int i = 0; i < this.columns.size(); i++) {
            total += findColumn(this.columns.get(i).getName()).percent;
            width += getColumnModel().getColumn(i).getPreferredWidth();
        }
        List<EntriesTableColumn> shown = new ArrayList<EntriesTableColumn>();
        for (int i = 0; i < this.columns.size(); i++) {
            TableColumn tableColumn = getColumnModel().getColumn(i);
            EntriesTableColumn column = findColumn(this.columns.get(tableColumn.getModelIndex()).getName());
            if (tableColumn.getPreferredWidth() != (int) (this.appliedWidth * column.percent / total)) {
                column.percent = Math.round(total * tableColumn.getPreferredWidth() / width * 10) / 10.0;
            }
            shown.add(column);
        }
        int next = 0;
        for (int i = 0; i < AppConfig.entriesTableColumns.size(); i++) {
            if (shown.contains(AppConfig.entriesTableColumns.get(i))) {
                AppConfig.entriesTableColumns.set(i, shown.get(next++));
            }
        }
    }

    /**
     * Applies the table font size and row height of the preferences.
     */
    void applyFontSize() {
        AppConfig.tableFontSize = Math.max(6, Math.min(72, AppConfig.tableFontSize));
        Font font = GuiUtils.getDefaultFont().deriveFont((float) AppConfig.tableFontSize);
        setFont(font);
        setRowHeight(getFontMetrics(font).getHeight() + AppConfig.tableRowHeight);
    }

    /**
     * Tells the table that rows were added at the end.
     */
    void rowsAdded(final int first, final int last) {
        ((AbstractTableModel) getModel()).fireTableRowsInserted(first, last);
    }

    /**
     * Tells the table that its rows changed.
     */
    void rowsChanged() {
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    /**
     * Marks the first row of the entries added after the view was empty (-1 for none).
     */
    void setWatermark(final int row) {
        this.watermark = row;
    }

    /**
     * The shown entries and columns.
     */
    private final class EntriesModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return EntriesTable.this.rows.size();
        }

        @Override
        public int getColumnCount() {
            return EntriesTable.this.columns.size();
        }

        @Override
        public String getColumnName(final int column) {
            return EntriesTable.this.columns.get(column).getName();
        }

        @Override
        public Object getValueAt(final int row, final int column) {
            String value = EntriesTable.this.columns.get(column).format(EntriesTable.this.rows.get(row),
                    EntriesTable.this.controller.getFragments());
            // One line a row: the first line of a multi-line message
            int end = (value == null) ? -1 : value.indexOf('\n');
            return (end < 0) ? value : value.substring(0, end) + " [...]";
        }
    }

    /**
     * Colours a row after the level of its entry, and highlights the highlighted text.
     */
    private final class EntryRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            FormattedColumn field = EntriesTable.this.columns.get(convertColumnIndexToModel(column));
            LogEntry entry = EntriesTable.this.rows.get(row);
            String text = highlight((value == null) ? "" : value.toString(), entry, field, row);
            JComponent cell = (JComponent) super.getTableCellRendererComponent(table, text, isSelected, hasFocus,
                    row, column);
            // Marked entries in bold
            cell.setFont(EntriesTable.this.controller.file.getMarks().containsItem(entry)
                    ? table.getFont().deriveFont(Font.BOLD) : table.getFont());
            Color color = (entry.getLevelObject() == null) ? null : entry.getLevelObject().color;
            if (!isSelected) {
                setBackground((color == null) ? table.getBackground()
                        : ColumnKind.LEVEL.equals(field) ? color : blend(color));
                setForeground(table.getForeground());
            }
            cell.setBorder((row == EntriesTable.this.watermark && row > 0)
                    ? BorderFactory.createMatteBorder(2, 0, 0, 0, Color.BLUE) : null);
            return cell;
        }

        /**
         * @return the text of a cell with the search hits in it highlighted in HTML (the current
         *         hit in yellow), or the text itself when it shows none
         */
        private String highlight(final String text, final LogEntry entry, final FormattedColumn field, final int row) {
            // Only the hits within the first line, which the cell shows
            int shown = text.endsWith(" [...]") ? text.length() - 6 : text.length();
            TreeMap<Integer, int[]> intervals = new TreeMap<Integer, int[]>();
            List<SearchHit> entryHits = (EntriesTable.this.controller.file.getSearch() == null) ? null
                    : EntriesTable.this.hits.get(entry);
            if (entryHits != null) {
                for (SearchHit hit : entryHits) {
                    if (hit.getField().equals(field)) {
                        intervals.put(hit.getInterval()[0], hit.getInterval());
                    }
                }
            }
            int[] current = (row == EntriesTable.this.highlightRow && field.equals(EntriesTable.this.highlightField))
                    ? EntriesTable.this.highlightInterval : null;
            if (current != null) {
                intervals.put(current[0], current);
            }
            StringBuilder html = new StringBuilder("<html>");
            int end = 0;
            for (int[] interval : intervals.values()) {
                if (interval[0] >= end && interval[1] <= shown) {
                    html.append(ExceptionFormatter.escapeHtml(text.substring(end, interval[0])))
                            .append("<span style=\"background:").append((interval == current) ? "yellow" : "#ffd090")
                            .append("\">").append(ExceptionFormatter.escapeHtml(text.substring(interval[0], interval[1])))
                            .append("</span>");
                    end = interval[1];
                }
            }
            return (end == 0) ? text : html.append(ExceptionFormatter.escapeHtml(text.substring(end))).append("</html>").toString();
        }

        /**
         * @return a light tint of a level colour, for the cells other than the level
         */
        private Color blend(final Color color) {
            return new Color((color.getRed() + 3 * 255) / 4, (color.getGreen() + 3 * 255) / 4,
                    (color.getBlue() + 3 * 255) / 4);
        }
    }
}

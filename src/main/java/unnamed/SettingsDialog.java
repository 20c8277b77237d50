package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.PercentageCalculator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The dialog setting the columns and the layout of the entries table (sizes in percents,
 * {@link PercentTableModel}). It lists the entry fields and the user-defined fields of the
 * current file; OK writes them back to the preferences, with the stored columns of other parsers.
 */
public final class SettingsDialog extends JDialog {

    /** The rows of the columns, as edited. */
    private final PercentTableModel model;

    /** The table of the columns. */
    private final SelectionView view;

    /** Shows the total of the shown columns. */
    private final JLabel totalLabel = new JLabel(" ");

    /** The total of the stored percents of the shown columns, divided by 100. */
    private final double scale;

    private final JButton upButton = new JButton("Move up");

    private final JButton downButton = new JButton("Move down");

    /**
     * @param owner the window the dialog is shown over
     */
    SettingsDialog(final Frame owner) {
        super(owner, "Columns settings", true);
        // The columns as the table shows them now (dragged or resized)
        MonitoredFile file = MainWindow.getInstance().getCurrentFile();
        if (file != null) {
            file.getTable().storeColumnWidths();
        }
        this.model = new PercentTableModel(new String[] {"Shown", "Column", "Size (%)"}, this);
        List<PercentageEntry> rows = readColumns();
        double total = shownTotal(rows);
        // The sizes are shown as percents of the table, whose shown columns make 100 %
        this.scale = (total > 0) ? total / 100 : 1;
        for (PercentageEntry row : rows) {
            row.percent = PercentageCalculator.round(row.percent / this.scale);
        }
        this.model.setRows(rows);
        this.view = new SelectionView(this.model, this);
        this.model.addTableModelListener(e -> refreshFrom(this.view));

        this.upButton.addActionListener(e -> move(-1));
        this.downButton.addActionListener(e -> move(1));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            if (this.view.isEditing()) {
                this.view.getCellEditor().stopCellEditing();
            }
            apply();
            dispose();
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());

        JPanel moves = new JPanel(new FlowLayout(FlowLayout.LEFT));
        moves.add(this.upButton);
        moves.add(this.downButton);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(moves, BorderLayout.NORTH);
        south.add(this.totalLabel, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(new JScrollPane(this.view), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        setSize(420, 360);
        setLocationRelativeTo(owner);
        refreshFrom(this.view);
    }

    /**
     * Shows the settings of the item selected in a list.
     *
     * @param view the list whose selection changed
     */
    void refreshFrom(final SelectionView view) {
        int row = view.getSelectedRow();
        this.upButton.setEnabled(row > 0);
        this.downButton.setEnabled(row >= 0 && row < this.model.getRowCount() - 1);
        this.totalLabel.setText("Shown columns: " + PercentageCalculator.round(shownTotal(this.model.getRows()))
                + " % (made 100 % on OK)");
    }

    /**
     * @return the total of the sizes of the shown columns among rows
     */
    private static double shownTotal(final List<PercentageEntry> rows) {
        double total = 0;
        for (PercentageEntry entry : rows) {
            if (entry.enabled) {
                total += entry.percent;
            }
        }
        return total;
    }

    /**
     * Writes the columns back to the preferences, their shown sizes made to total 100 % (stored at
     * the scale they were read at), and shows them in the open files.
     */
    void apply() {
        PercentageCalculator calculator = new PercentageCalculator(new ArrayList<PercentageEntry>(this.model.getRows()));
        boolean anyShown = false;
        for (PercentageEntry entry : calculator.getEntries()) {
            anyShown |= entry.enabled;
        }
        if (anyShown) {
            calculator.normalizePercentages();
        }
        calculator.mergeEntries(readAllColumns());
        List<EntriesTableColumn> columns = new ArrayList<EntriesTableColumn>();
        for (PercentageEntry entry : calculator.getEntries()) {
            double percent = LogViewPanel.isIncluded(entry.type) ? Math.round(entry.percent * this.scale * 100) / 100.0
                    : entry.percent;
            columns.add(new EntriesTableColumn(entry.key, entry.enabled, percent));
        }
        AppConfig.entriesTableColumns = columns;
        for (MonitoredFile file : MainWindow.getInstance().getMonitoredFiles()) {
            file.getTable().updateColumns(file.getEntries());
        }
    }

    /**
     * Moves the selected row up or down.
     */
    private void move(final int direction) {
        int row = this.view.getSelectedRow();
        int other = row + direction;
        if (row < 0 || other < 0 || other >= this.model.getRowCount()) {
            return;
        }
        Collections.swap(this.model.getRows(), row, other);
        this.model.fireTableDataChanged();
        this.view.getSelectionModel().setSelectionInterval(other, other);
    }

    /**
     * @return the rows of the columns shown in the current file: the entry fields and its
     *         user-defined fields
     */
    private static List<PercentageEntry> readColumns() {
        List<PercentageEntry> rows = new ArrayList<PercentageEntry>();
        for (PercentageEntry entry : readAllColumns()) {
            if (LogViewPanel.isIncluded(entry.type)) {
                rows.add(entry);
            }
        }
        return rows;
    }

    /**
     * @return a row for each column of the preferences, typed after the current file
     */
    private static List<PercentageEntry> readAllColumns() {
        MonitoredFile file = MainWindow.getInstance().getCurrentFile();
        List<String> userFields = EntriesTable.userFieldNames(
                (file == null) ? new ArrayList<LogEntry>() : file.getEntries());
        boolean merged = file != null && file.getController().getFragments() != null;
        List<PercentageEntry> rows = new ArrayList<PercentageEntry>();
        for (EntriesTableColumn column : AppConfig.entriesTableColumns) {
            int type = !EntriesTable.hasColumn(column.name, merged, userFields) ? LogViewPanel.TYPE_OTHER_FIELD
                    : (FormattedColumn.forName(column.name) instanceof ColumnKind) ? LogViewPanel.TYPE_ENTRY_FIELD
                    : LogViewPanel.TYPE_USER_FIELD;
            rows.add(new PercentageEntry(column.name, column.name, type, column.shown, column.percent));
        }
        return rows;
    }
}

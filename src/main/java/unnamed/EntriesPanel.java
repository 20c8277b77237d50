package unnamed;

import com.tortaria.logmx.business.Filter;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel editing a list of entry filters (column, operator, value) over the columns of a file, with
 * the choice to use them or not.
 */
public class EntriesPanel extends JPanel {

    /** The dialog that shows this panel. */
    private FilterStateEditor dialog = null;

    /** The file whose columns are filtered, or null. */
    private final MonitoredFile file;

    /** False to show the filters only. */
    private final boolean editable;

    /** The filter panel of the tab that applies these filters, or null in a dialog. */
    FilterPanel entryFilter = null;

    final JCheckBox useBox = new JCheckBox("Use the entry filters");

    /** The rows, one a filter. */
    final List<LogTab> rows = new ArrayList<LogTab>();

    private final JPanel rowsPanel = new JPanel();

    /**
     * Builds the panel for the columns of file.
     */
    public EntriesPanel(MonitoredFile file, boolean useFilters, boolean editable) {
        super(new BorderLayout());
        this.file = file;
        this.editable = editable;
        this.useBox.setSelected(useFilters);
        this.useBox.setEnabled(editable);
        JButton addButton = new JButton("Add a filter");
        addButton.addActionListener(e -> {
            this.useBox.setSelected(true);
            addRow(null);
        });
        addButton.setVisible(editable);
        this.rowsPanel.setLayout(new BoxLayout(this.rowsPanel, BoxLayout.Y_AXIS));
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        top.add(this.useBox);
        top.add(addButton);
        add(top, BorderLayout.NORTH);
        add(this.rowsPanel, BorderLayout.CENTER);
    }

    public void setDialog(FilterStateEditor dialog) {
        this.dialog = dialog;
    }

    /** Shows these filters. */
    public void setEntries(List<Filter> filters) {
        this.rows.clear();
        for (Filter filter : filters) {
            addRow(filter);
        }
        if (filters.isEmpty() && this.editable) {
            addRow(null);
        }
        this.useBox.setSelected(!filters.isEmpty());
    }

    /** The filters as edited; throws when one of them is invalid. */
    public List<Filter> getEntries() {
        // A row without value is no filter
        List<Filter> filters = new ArrayList<Filter>(this.rows.size());
        for (LogTab row : this.rows) {
            if (row.valueField.getText().length() != 0) {
                filters.add(row.toFilter());
            }
        }
        return filters;
    }

    /** True when the user chose to use the entry filters. */
    public boolean isUseEntriesFilters() {
        return this.useBox.isSelected();
    }

    /**
     * Adds a row, showing a filter or empty.
     */
    private void addRow(final Filter filter) {
        final LogTab row = new LogTab(columns(), this.entryFilter, this.editable);
        if (filter != null) {
            row.setFilter(filter);
        }
        // Typing a filter uses the filters
        row.valueField.getDocument().addDocumentListener(GuiUtils.documentListener(() -> this.useBox.setSelected(true)));
        row.removeButton.addActionListener(e -> {
            this.rows.remove(row);
            layoutRows();
        });
        this.rows.add(row);
        layoutRows();
    }

    /**
     * Shows the rows again; the first one has no AND / OR.
     */
    private void layoutRows() {
        this.rowsPanel.removeAll();
        for (int i = 0; i < this.rows.size(); i++) {
            this.rows.get(i).joinCombo.setVisible(i > 0);
            this.rowsPanel.add(this.rows.get(i));
        }
        revalidate();
        repaint();
        if (this.dialog != null) {
            this.dialog.updateOkButton();
        }
    }

    /**
     * @return the columns of the file: the entry fields, its user-defined fields and, for a merge
     *         or directory, the merged file
     */
    private List<FormattedColumn> columns() {
        List<FormattedColumn> columns = new ArrayList<FormattedColumn>();
        for (int i = 0; i < LogEntry.FIELD_NAMES.length; i++) {
            columns.add(new ColumnKind(i));
        }
        if (this.file != null) {
            for (String name : EntriesTable.userFieldNames(this.file.getEntries())) {
                columns.add(FormattedColumn.forName(name));
            }
            if (this.file.getController() != null && this.file.getController().getFragments() != null) {
                columns.add(new ColumnKind(LogEntry.FIELD_NAMES.length));
            }
        }
        return columns;
    }
}

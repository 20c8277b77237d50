package unnamed;

import com.tortaria.logmx.business.Filter;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

/**
 * Panel of a tab filtering its entries on one column: the filter text (applied by Enter) and, for
 * a date column, the date filter editor.
 */
public class LogTab extends JPanel {

    /** The operator chosen first: "contains". */
    private static final byte CONTAINS = Filter.FIRST_TEXT_MODE + 2;

    /** The entry filter applied from this panel. */
    FilterPanel entryFilter = null;

    /** AND or OR with the filter above. */
    final JComboBox<String> joinCombo = new JComboBox<String>(new String[] {"AND", "OR"});

    /** The names of the columns. */
    final JComboBox<String> columnCombo = new JComboBox<String>();

    /** The operators of the type of the column. */
    final JComboBox<String> operatorCombo = new JComboBox<String>();

    final JTextField valueField = new JTextField(16);

    final JCheckBox ignoreCaseBox = new JCheckBox("Ignore case");

    /** Opens the date filter editor; shown for a date column. */
    final JButton dateButton = new JButton("Date...");

    final JButton removeButton = new JButton("Remove");

    /** The columns, in the order of {@link #columnCombo}. */
    private final List<FormattedColumn> columns;

    /** The match modes of the operators, in the order of {@link #operatorCombo}. */
    private final List<Byte> modes = new ArrayList<Byte>();

    /**
     * @param columns the columns that can be filtered
     * @param entryFilter the filter panel of the tab, which Enter applies; null in a dialog
     * @param editable false to show the filter only
     */
    LogTab(final List<FormattedColumn> columns, final FilterPanel entryFilter, final boolean editable) {
        super(new FlowLayout(FlowLayout.LEFT, 3, 1));
        this.columns = columns;
        this.entryFilter = entryFilter;
        for (FormattedColumn column : columns) {
            this.columnCombo.addItem(column.getName());
        }
        // The message first
        this.columnCombo.setSelectedIndex(5);
        this.columnCombo.addActionListener(e -> updateOperators());
        this.operatorCombo.setRenderer(new ColorListRenderer(this, new Color(255, 255, 225)));
        this.dateButton.addMouseListener(new DateClickListener(this));
        if (entryFilter != null) {
            this.valueField.addKeyListener(new EnterKeyListener(this));
        }
        updateOperators();
        add(this.joinCombo);
        add(this.columnCombo);
        add(this.operatorCombo);
        add(this.valueField);
        add(this.dateButton);
        add(this.ignoreCaseBox);
        add(this.removeButton);
        for (int i = 0; i < getComponentCount(); i++) {
            getComponent(i).setEnabled(editable);
        }
        this.removeButton.setVisible(editable);
    }

    /** The type of the column filtered. */
    public ColumnType getColumnType() {
        switch (getColumn().getIndex()) {
            case 0:
                return ColumnType.ID;
            case 1:
                return ColumnType.DATE;
            case 4:
                return ColumnType.LEVEL;
            default:
                return ColumnType.STRING;
        }
    }

    /** Opens the date filter editor. */
    public void showDateFilter() {
        JComboBox<String> operators = new JComboBox<String>();
        for (int mode = Filter.FIRST_DATE_MODE; mode < Filter.getOperatorCount(); mode++) {
            operators.addItem(Filter.getOperatorLabel(mode));
        }
        operators.setSelectedIndex(Math.max(0, getMode() - Filter.FIRST_DATE_MODE));
        Date date = Filter.parseDate(this.valueField.getText());
        JSpinner spinner = new JSpinner(new SpinnerDateModel((date == null) ? new Date() : date, null, null,
                Calendar.SECOND));
        spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd HH:mm:ss"));
        JPanel panel = new JPanel();
        panel.add(operators);
        panel.add(spinner);
        if (JOptionPane.showConfirmDialog(this, panel, "Date filter", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            setMode(Filter.FIRST_DATE_MODE + operators.getSelectedIndex());
            this.valueField.setText(Filter.formatDate((Date) spinner.getValue()));
            if (this.entryFilter != null) {
                this.entryFilter.applyFilter(true, true);
            }
        }
    }

    /**
     * @return the filter of this row, its value read for its operator
     * @throws IllegalArgumentException when the value does not fit the operator
     */
    Filter toFilter() {
        return new Filter(this.joinCombo.getSelectedIndex() == 0, getColumn(), (byte) getMode(),
                this.valueField.getText(), this.ignoreCaseBox.isSelected()).compile();
    }

    /**
     * Shows a filter in this row; a column this row does not list is added.
     */
    void setFilter(final Filter filter) {
        int index = this.columnCombo.getItemCount() - 1;
        while (index >= 0 && !this.columnCombo.getItemAt(index).equals(filter.column.getName())) {
            index--;
        }
        if (index < 0) {
            this.columns.add(filter.column);
            this.columnCombo.addItem(filter.column.getName());
            index = this.columns.size() - 1;
        }
        this.columnCombo.setSelectedIndex(index);
        setMode(filter.matchMode);
        this.valueField.setText(filter.value);
        this.ignoreCaseBox.setSelected(filter.ignoreCase);
        this.joinCombo.setSelectedIndex(filter.andWithPrevious ? 0 : 1);
    }

    /**
     * @return the column chosen
     */
    private FormattedColumn getColumn() {
        return this.columns.get(this.columnCombo.getSelectedIndex());
    }

    /**
     * @return the match mode of the operator chosen
     */
    private int getMode() {
        return this.modes.get(this.operatorCombo.getSelectedIndex());
    }

    /**
     * Chooses an operator, when the type of the column has it.
     */
    private void setMode(final int mode) {
        int index = this.modes.indexOf((byte) mode);
        if (index >= 0) {
            this.operatorCombo.setSelectedIndex(index);
        }
    }

    /**
     * Lists the operators of the type of the column (the order operators for levels and IDs, the
     * date operators for dates, the text operators for all), keeping the one chosen if listed.
     */
    private void updateOperators() {
        int mode = this.modes.isEmpty() ? CONTAINS : getMode();
        ColumnType type = getColumnType();
        this.modes.clear();
        this.operatorCombo.removeAllItems();
        for (int i = 0; i < Filter.getOperatorCount(); i++) {
            boolean order = i <= Filter.AT_MOST;
            boolean date = i >= Filter.FIRST_DATE_MODE;
            if (order ? (type == ColumnType.LEVEL || type == ColumnType.ID) : !date || type == ColumnType.DATE) {
                this.modes.add((byte) i);
                this.operatorCombo.addItem(Filter.getOperatorLabel(i));
            }
        }
        setMode(CONTAINS);
        setMode(mode);
        this.dateButton.setVisible(type == ColumnType.DATE);
    }
}

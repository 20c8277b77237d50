package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.tortaria.logmx.business.TextFields;

/**
 * Data model for the dialog table.
 * 
 */
final class ResultTableModel extends AbstractTableModel {

  // Attributes:

  /** Names of columns. */
  private String[] columnNames = {"Name", "Application"};

  /** Data for every line. */
  private List<TextFields> items = new ArrayList<TextFields>();

  // Constructor:

  /**
   * Constructor.
   * 
   * @param table the table using this model
   */
  ResultTableModel(final ResultTable table) {
  }

  // Implementation TableModel:

  @Override
  public final Object getValueAt(final int rowIndex, final int columnIndex) {
    // Rows out of range throw. A null item shows as empty text, or as null for column -1.
    TextFields data = items.get(rowIndex);
    if (data == null) {
      return (columnIndex == -1 ? null : "");
    }

    Object result = null;
    switch (columnIndex) {
      // -1 is not a displayed column; it returns the whole item for getSelectedItems.
      case -1:
        result = data;
        break;
      case 0:
        result = data.name;
        break;
      case 1:
        result = data.program;
        break;
      // Columns other than 0 and 1 show empty text.
      default:
        result = "";
    }

    return result;
  }

  @Override
  public final int getRowCount() {
    return items.size();
  }

  @Override
  public final Class<?> getColumnClass(final int columnIndex) {
    // Every column is String so the table's String renderer draws all cells.
    return String.class;
  }

  @Override
  public final int getColumnCount() {
    return columnNames.length;
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.table.TableModel#getColumnName(int)
   */
  @Override
  /** Table model method */
  public final String getColumnName(final int column) {
    // The column must be 0 or 1.
    return this.columnNames[column];
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  @Override
  /** Table model method */
  public final boolean isCellEditable(final int rowIndex, final int columnIndex) {
    return false;
  }

  /** Getter for items. */
  public final List<TextFields> getItems() {
    // Returns the live list, which removeSelected edits directly.
    return items;
  }

  /** Setter for items. */
  public final void setItems(final List<TextFields> items) {
    // Stores the given list itself and fires no event. Call refreshData to redraw.
    this.items = items;
  }
}

package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import com.tortaria.logmx.business.TextFields;

/**
 * Table displaying a list of items with their name and application.
 * 
 */
public final class ResultTable extends JTable {

  /**
   * The underlying data.
   */
  private ResultTableModel model = null;

  /** Reference to listener for table actions. */
  final ResultTableListener listener;

  /**
   * Constructor.
   * 
   * @param listener the listener for this object actions, or <code>null</code> if there is
   *        no listener
   */
  public ResultTable(final ResultTableListener listener) {

    // The model must exist before setModel, and the renderer is registered for String, the only
    // column class.
    model = new ResultTableModel(this);
    this.listener = listener;
    this.setModel(model);
    this.setSurrendersFocusOnKeystroke(true);
    this.setDefaultRenderer(String.class,
        new ResultCellRenderer(this));
    // Several ranges can be selected, which is why getSelectedItems and removeSelected loop over
    // rows.
    this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    this.setRowHeight(25);
    this.getTableHeader().setReorderingAllowed(false);

    // Each listener dereferences table.listener, so none is added when it is null.
    if (this.listener != null) {
      this.getSelectionModel().addListSelectionListener(
          new ResultSelectionListener(this));
      this.addMouseMotionListener(new ResultDragListener(
          this));
      this.addMouseListener(new ResultDoubleClickListener(
          this));
    }
  }

  /**
   * Recompute columns widths.
   */
  public final void refreshData() {

    // Hide table while it is updated
    this.setVisible(false);
    this.model.fireTableDataChanged();

    // Set preferred columns width
    TableColumnModel columnModel = this.getColumnModel();
    // Assumes exactly two columns: 0 is the name and 1 the application.
    columnModel.getColumn(0).setPreferredWidth(140);
    columnModel.getColumn(1).setPreferredWidth(300);
    this.setVisible(true);
  }

  /**
   * Get items.
   * 
   * @return the items
   */
  public final List<TextFields> getItems() {
    return this.model.getItems();
  }

  /**
   * Set items.
   * 
   * @param items the items to set
   */
  public final void setItems(final List<TextFields> items) {
    this.model.setItems(items);
  }

  /**
   * Get selected items.
   * 
   * @return a list of the currently selected items
   */
  public final List<TextFields> getSelectedItems() {
    int[] indexes = this.getSelectedRows();
    List<TextFields> result =
        new ArrayList<TextFields>(indexes.length);

    int index = 0;
    for (int original : indexes) {
      // The view row is converted to a model row so the right item is read if the view is sorted.
      index = this.convertRowIndexToModel(original);
      // Column -1 returns the whole row object, which may be null.
      result.add((TextFields) this.model.getValueAt(index, -1));
    }

    return result;
  }

  /**
   * Remove currently selected items from the table.
   */
  public final void removeSelected() {

    // Convert view indexes to model indexes
    int[] selectedRows = this.getSelectedRows();
    for (int i = 0; i < selectedRows.length; i++) {
      selectedRows[i] = this.convertRowIndexToModel(selectedRows[i]);
    }

    // Sort indexes and remove rows from list
    Arrays.sort(selectedRows);
    for (int i = 0; i < selectedRows.length; i++) {
      // Only the model's list is edited. The view updates when refreshData fires the change.
      model.getItems().remove(selectedRows[i] - i);
    }
  }
}

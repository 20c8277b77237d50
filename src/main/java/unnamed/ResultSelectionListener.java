package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements listener for the dialog table.
 * 
 */
final class ResultSelectionListener implements ListSelectionListener {

  /** Reference to the table. */
  private ResultTable table;

  /**
   * Default constructor.
   * 
   * @param table the table to listen to
   */
  ResultSelectionListener(final ResultTable table) {
    this.table = table;
  }

  @Override
  public final void
      valueChanged(final ListSelectionEvent e) {
    // Intermediate events while the selection is still changing are skipped, so the listener hears
    // each settled change.
    if (!e.getValueIsAdjusting()) {
      table.listener.onSelectionChanged();
    }
  }
}

package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse events listener to handle double click operation
 * to open the selected item.
 * 
 */
final class ResultDoubleClickListener extends MouseAdapter {

  /** Reference to the table. */
  private ResultTable table;

  /**
   * Constructor.
   * 
   * @param table the table to listen to
   */
  ResultDoubleClickListener(final ResultTable table) {
    super();
    this.table = table;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Only a left-button click with a count of exactly 2 opens. Triple clicks and other buttons
    // are ignored.
    if ((e.getClickCount() == 2) && (e.getButton() == MouseEvent.BUTTON1)) {
      this.table.listener.onOpenSelected();
    }
  }
}

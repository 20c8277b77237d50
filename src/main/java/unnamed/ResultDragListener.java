package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Mouse drag events listener notifying selection changes made by dragging
 * in the table.
 * 
 */
final class ResultDragListener extends MouseMotionAdapter {

  /** Reference to the table. */
  private ResultTable table;

  /**
   * Constructor.
   * 
   * @param table the table to listen to
   */
  ResultDragListener(final ResultTable table) {
    super();
    this.table = table;
  }

  @Override
  public final void mouseDragged(MouseEvent e) {
    // Called on every drag motion event, so it can repeat many times during one drag.
    this.table.listener.onSelectionChanged();
  }
}

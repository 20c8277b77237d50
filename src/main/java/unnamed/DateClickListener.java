/*
 * Opens the owner tab's date filter on a plain left click, with no Alt, Control or Shift held, and
 * only while the tab reports its column type as DATE.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DateClickListener extends MouseAdapter
{
   DateClickListener(LogTab component)
   {
      super();
      owner = component;
   }
   
   /**
    * Open date filtering window.
    */
   public final void mouseClicked(MouseEvent e)
   {
      if ((e.getButton() == MouseEvent.BUTTON1) &&
          (owner.getColumnType() == ColumnType.DATE) &&
          (! e.isAltDown() && ! e.isControlDown() && ! e.isShiftDown()))
      {
         // Show date filter editor
         owner.showDateFilter();
      }
   }
   
   
   
   private LogTab owner;
}

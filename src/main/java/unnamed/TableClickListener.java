package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of the level table of a {@link FilterStateEditor}: a click edits the level row
 * under the mouse.
 */
final class TableClickListener extends MouseAdapter
{
   /**
    * Creates a listener.
    * 
    * @param dialog owning dialog.
    */
   TableClickListener(FilterStateEditor dialog)
   {
      super();
      this.dialog = dialog;
   }
   
   @Override
   public final void mouseClicked(MouseEvent e)
   {
      throw new UnsupportedOperationException("unwritten");
   }
   
   
   private FilterStateEditor dialog;
}

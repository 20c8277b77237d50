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
      int row = this.dialog.levelTable.rowAtPoint(e.getPoint());
      
      // Edit the clicked row with the level combo, opened at once
      if(row >= 0 && this.dialog.levelTable.editCellAt(row, 0))
      {
         this.dialog.levelEditorCombo.showPopup();
      }
   }
   
   
   private FilterStateEditor dialog;
}

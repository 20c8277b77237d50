/*
 * Deletes the selected level rows, moves the selection to a nearby remaining row, and rechecks the
 * OK button.
 */
package unnamed;

import java.util.List;

final class RemoveLevelRunnable implements Runnable
{
   /**
    * Creates a remove-level runnable.
    * 
    * @param dialog owner dialog.
    */
   RemoveLevelRunnable(FilterStateEditor dialog)
   {
      super();
      this.dialog = dialog;
   }
   
   /**
    * Removes a level to show.
    */
   public final void run()
   {
      int[] rows = this.dialog.levelTable.getSelectedRows();
      
      if(rows != null && rows.length > 0)
      {
         int index = rows[0];
         
         List<String> data = this.dialog.levelModel.getItems();
         
         for(int i = 0; i < rows.length; i++)
         {
            // The selection mode is a single interval, so removing index rows[0] once per selected
            // row deletes exactly the selected block.
            data.remove(index);
         }
         
         this.dialog.levelModel.fireTableDataChanged();
         
         // Select something
         index = Math.min(index, data.size() - 1);
         // The index is clamped to the last remaining row; with five rows and rows {3, 4} removed,
         // three remain and row 2 is selected.
         this.dialog.levelTable.getSelectionModel().setSelectionInterval(index, index);
         this.dialog.levelTable.repaint();
      }
      
      // Runs even when nothing was selected. In list mode, removing the last row disables OK.
      this.dialog.updateOkButton();
   }
   
   
   private FilterStateEditor dialog;
}

/*
 * Deletes the selected emitter rows, then selects the row that now sits at the first removed
 * position, or the new last row.
 */
package unnamed;

import java.util.List;

final class RemoveEmitterRunnable implements Runnable
{
   /**
    * Creates a remove-emitter runnable.
    * 
    * @param dialog owner dialog.
    */
   RemoveEmitterRunnable(FilterStateEditor dialog)
   {
      super();
      this.dialog = dialog;
   }
   
   /**
    * Removes an emitter to hide.
    */
   public final void run()
   {
      int[] rows = this.dialog.emitterTable.getSelectedRows();
      
      if(rows != null && rows.length > 0)
      {
         int index = rows[0];
         
         List<String> data = this.dialog.emitterModel.getItems();
         
         for(int i = 0; i < rows.length; i++)
         {
            // Removing at the same index repeatedly works because the selection is a single
            // interval; for example, rows {2, 3} remove index 2 twice.
            data.remove(index);
         }
         
         this.dialog.emitterModel.fireTableDataChanged();
         
         // Select something
         index = Math.min(index, data.size() - 1);
         // For example, with 6 rows and rows {4, 5} removed, 4 remain, index 4 is clamped to 3,
         // and the new last row is selected.
         this.dialog.emitterTable.getSelectionModel().setSelectionInterval(index, index);
         this.dialog.emitterTable.repaint();
      }
   }
   
   
   private FilterStateEditor dialog;
}

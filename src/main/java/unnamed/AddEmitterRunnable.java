package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.JTextField;

final class AddEmitterRunnable implements Runnable
{
   /**
    * Creates an add-emitter runnable.
    * 
    * @param dialog owner dialog.
    */
   AddEmitterRunnable(FilterStateEditor dialog)
   {
      super();
      this.dialog = dialog;
   }
   
   /**
    * Add a new emitter.
    */
   public final void run()
   {
      List<String> data = this.dialog.emitterModel.getItems();
      
      // Placeholder name for the new emitter.
      data.add("New emitter");
      
      // The table must see the new row before its cell rectangle and editor can be used below.
      this.dialog.emitterModel.fireTableDataChanged();
      
      this.dialog.emitterTable.scrollRectToVisible(this.dialog.emitterTable.getCellRect(data.size() - 1, 0, false));
      
      // Focus on the cell.
      this.dialog.emitterTable.editCellAt(data.size() - 1, 0);
      
      // editCellAt may refuse and leave no editor component; the null check covers that.
      Component edited = this.dialog.emitterTable.getEditorComponent();
      
      if(edited != null)
      {
         edited.requestFocus();
         edited.requestFocusInWindow();
         
         if(edited instanceof JTextField)
         {
            // Select all content so that the first key pressed literally replaces the old one.
            ((JTextField) edited).selectAll();
         }
      }
   }
   
   
   private FilterStateEditor dialog;
}

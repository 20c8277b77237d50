package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.JTextField;

final class AddLevelRunnable implements Runnable
{
   /**
    * Creates an add-level runnable.
    * 
    * @param dialog owner dialog.
    */
   AddLevelRunnable(FilterStateEditor dialog)
   {
      super();
      this.dialog = dialog;
   }
   
   /**
    * Add a new level.
    */
   public final void run()
   {
      List<String> data = this.dialog.levelModel.getItems();
      
      // New row starts empty.
      data.add("");
      
      // The table must see the new row before its cell rectangle and editor can be used below.
      this.dialog.levelModel.fireTableDataChanged();
      
      this.dialog.levelTable.scrollRectToVisible(this.dialog.levelTable.getCellRect(data.size() - 1, 0, false));
      
      // Focus on the cell.
      this.dialog.levelTable.editCellAt(data.size() - 1, 0);
      
      Component edited = this.dialog.levelTable.getEditorComponent();
      
      // editCellAt may refuse and leave no editor. The level editor is a combo, so the text
      // selection below does not apply to it.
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
      
      // Re-checked because list mode counts rows, and the empty new row already counts.
      this.dialog.updateOkButton();
   }
   
   
   private FilterStateEditor dialog;
}

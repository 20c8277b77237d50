/*
 * Watches the level editor combo's popup. When the popup closes, any edit still open in the level
 * table is cancelled; the other two popup events are ignored.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

final class PopupCancelListener implements PopupMenuListener
{
   /**
    * Creates a listener.
    * 
    * @param dialog watched dialog.
    */
   PopupCancelListener(FilterStateEditor dialog)
   {
      super();
      this.dialog = dialog;
   }
   
   // IMPL : PopupMenuListener
   
   public final void popupMenuWillBecomeVisible(PopupMenuEvent e)
   {
   }
   
   public final void popupMenuWillBecomeInvisible(PopupMenuEvent e)
   {
      TableCellEditor editor = this.dialog.levelTable.getCellEditor();
      
      // The table returns no editor when no cell is being edited, and then nothing is done.
      if(editor != null)
      {
         editor.cancelCellEditing();
      }
   }
   
   public final void popupMenuCanceled(PopupMenuEvent e)
   {
   }
   
   
   private FilterStateEditor dialog;
}

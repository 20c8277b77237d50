/*
 * Marks the dialog as cancelled and disposes it, which ends the blocking setVisible call in
 * editState so that editState returns null.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction
{
   /**
    * Creates the action.
    * 
    * @param dialog owning dialog.
    */
   CancelAction(FilterStateEditor dialog, String label)
   {
      super(label);
      this.dialog = dialog;
   }
   
   /**
    * Cancel dialog.
    */
   public final void actionPerformed(ActionEvent e)
   {
      dialog.cancelled = true;
      dialog.dispose();
   }
   
   
   private FilterStateEditor dialog;
}

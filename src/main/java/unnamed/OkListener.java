/*
 * Closes the dialog as confirmed when OK is pressed, but only if the entries panel reads without
 * an exception. Otherwise the dialog stays open and editState keeps waiting.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener
{
   /**
    * Creates a listener.
    * 
    * @param dialog owning dialog.
    */
   OkListener(FilterStateEditor dialog)
   {
      super();
      this.dialog = dialog;
   }
   
   /**
    * Confirmation processing.
    */
   public final void actionPerformed(ActionEvent e)
   {
      if(this.dialog.isEntriesValid())
      {
         dialog.confirmed = true;
         dialog.dispose();
      }
   }
   
   
   private FilterStateEditor dialog;
}

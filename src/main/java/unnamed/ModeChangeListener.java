/*
 * Swaps the level widgets whenever the mode combo changes. List mode shows the level table panel
 * and hides the single-level combo, and the other modes do the reverse. The OK button is then
 * rechecked, because list mode also requires at least one row.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

final class ModeChangeListener implements ItemListener
{
   /**
    * Creates a listener.
    * 
    * @param dialog owning dialog.
    */
   ModeChangeListener(FilterStateEditor dialog, JPanel levelPanel)
   {
      super();
      this.dialog = dialog;
      this.levelPanel = levelPanel;
   }
   
   /**
    * Adapt the view.
    */
   public final void itemStateChanged(ItemEvent e)
   {
      boolean listMode = "list".equals(this.dialog.modeCombo.getSelectedItem());
      
      this.levelPanel.setVisible(listMode);
      this.dialog.levelCombo.setVisible(!listMode);
      
      this.dialog.updateOkButton();
   }
   
   
   private JPanel levelPanel;
   private FilterStateEditor dialog;
}

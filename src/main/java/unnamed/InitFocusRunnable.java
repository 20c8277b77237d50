/*
 * Runs from the event queue after editState starts showing the dialog. It copies the working state
 * into the widgets: the name, the level mode and selection or the level list, the sorted emitters
 * and the entry filters. It then refreshes OK and focuses the name field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

final class InitFocusRunnable implements Runnable
{
   /**
    * Creates the runnable.
    * 
    * @param dialog owning dialog.
    */
   InitFocusRunnable(FilterStateEditor dialog)
   {
      super();
      this.dialog = dialog;
   }
   
   /**
    * Loads the state into the fields.
    */
   public final void run()
   {
      dialog.nameField.setText(this.dialog.state.getName());
      
      int min = this.dialog.state.getMinLevel();
      int max = this.dialog.state.getMaxLevel();
      
      // Init level criterion
      if(min >= 0)
      {
         // A non-negative minimum selects >= mode. For example, min 3 selects index 2, and a value
         // past the end of the list selects the last label.
         dialog.modeCombo.setSelectedItem(">=");
         
         // Find actual level number
         int idx = min - 1;
         
         if(idx < dialog.levelCombo.getModel().getSize())
         {
            dialog.levelCombo.setSelectedIndex(idx);
         }
         else
         {
            dialog.levelCombo.setSelectedIndex(dialog.levelCombo.getModel().getSize() - 1);
         }
      }
      else if(max != -1)
      {
         // Otherwise, a maximum that is set selects <= mode, using the same index rule.
         dialog.modeCombo.setSelectedItem("<=");
         
         // Find actual level number
         int idx = max - 1;
         
         if(idx < dialog.levelCombo.getModel().getSize())
         {
            dialog.levelCombo.setSelectedIndex(idx);
         }
         else
         {
            dialog.levelCombo.setSelectedIndex(dialog.levelCombo.getModel().getSize() - 1);
         }
      }
      else
      {
         // With both bounds unset, the rows are rebuilt from the stored numbers: level n becomes
         // the label at index n - 1, and numbers outside the combo's range are skipped.
         dialog.modeCombo.setSelectedItem("list");
         
         int lastIndex = dialog.levelEditorCombo.getItemCount() - 1;
         String label = null;
         int idx = 0;
         
         for(Integer il: dialog.state.getLevels())
         {
            // Convert level into elt index (array col) !
            idx = il - 1;
            
            // Convert index into its label
            if(idx >= 0 && idx <= lastIndex)
            {
               label = (String) dialog.levelEditorCombo.getItemAt(idx);
               
               dialog.levelModel.getItems().add(label);
            }
         }
         dialog.levelModel.fireTableDataChanged();
      }
      
      // Init emitters
      ArrayList<String> emitters = new ArrayList<String>(dialog.state.getEmitters());
      // The sort runs on a copy, so the state's own collection keeps its order.
      Collections.sort(emitters);
      dialog.emitterModel.getItems().addAll(emitters);
      dialog.emitterModel.fireTableDataChanged();
      
      // Init entries
      dialog.entriesPanel.setEntries(dialog.state.getFilters());
      
      // Needed because rows were added straight into the level model, and nothing links that model
      // to the OK button.
      dialog.updateOkButton();
      
      // Focus on name
      dialog.nameField.requestFocus();
      dialog.nameField.requestFocusInWindow();
   }
   
   
   private FilterStateEditor dialog;
}

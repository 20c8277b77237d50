package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo renderer that paints list rows in a fixed background color unless they are selected.
 */
final class ColorListRenderer extends BasicComboBoxRenderer
{
   private Color unselectedColor;
   
   
   
   /**
    * Creates a new renderer.
    * 
    * @param tab active tab.
    * @param defaultColor unselected color.
    */
   ColorListRenderer(LogTab tab, Color defaultColor)
   {
      super();
      unselectedColor = defaultColor;
   }
   
   // IMPL : ListCellRenderer
   
   /**
    * Change the background.
    */
   public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   {
      JLabel c = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      
      // Display color only in list body
      if(index == -1)
      {
         c.setOpaque(false);
      }
      else
      {
         // Display the color in the combobox list.
         c.setOpaque(true);
         // Selected rows keep the list's selection color, so the fixed color never hides the
         // current choice.
         c.setBackground(isSelected ? list.getSelectionBackground() : unselectedColor);
      }
      
      return c;
   }
}

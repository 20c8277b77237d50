/*
 * Renders each cell of the result table as the default label, showing the item icon only in the
 * first column.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.tortaria.logmx.util.gui.GuiIcons;

/**
 * Render result table.
 * 
 */
final class ResultCellRenderer extends DefaultTableCellRenderer {

  /**
   * Constructor.
   */
  ResultCellRenderer(final ResultTable table) {
  }

  @Override
  public final Component getTableCellRendererComponent(JTable tbl,
      Object val, boolean isSelected, boolean hasFocus, int row,
      int col) {

    // Get default component
    JLabel result =
        (JLabel) super.getTableCellRendererComponent(tbl, val,
            isSelected, hasFocus, row, col);

    // Set icon according to column
    if (col == 0) {
      result.setIcon(GuiIcons.ITEM_ICON);

    } else {
      // The default renderer returns one shared label for every cell, so the icon set for column 0
      // would otherwise stay on cells in the other columns.
      result.setIcon(null);
    }

    // Return resulting component
    return result;
  }
}

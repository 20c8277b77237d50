package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * One editable String column backed by a plain list of items.
 */
final class ListTableModel extends AbstractTableModel
{
   /**
    * Creates a list table model.
    * 
    * @param owner an owning editor.
    */
   ListTableModel(FilterStateEditor owner)
   {
      super();
      items = new ArrayList<String>();
   }
   
   /**
    * Returns the string at given row.
    */
   public final Object getValueAt(int row, int column)
   {
      // A null item shows as an empty string; only column -1 yields null.
      String wanted = items.get(row);
      
      if(wanted == null)
      {
         return column == -1 ? null : "";
      }
      else
      {
         return wanted;
      }
   }
   
   /**
    * Set value at column, row.
    */
   public final void setValueAt(Object v, int row, int column)
   {
      // Editors must hand back a String, or the cast fails.
      items.set(row, (String) v);
   }
   
   // IMPL : TableModel
   
   public final int getRowCount()
   {
      return items.size();
   }
   
   public final Class<?> getColumnClass(int columnIndex)
   {
      return String.class;
   }
   
   public final int getColumnCount()
   {
      return 1;
   }
   
   public final boolean isCellEditable(int rowIndex, int columnIndex)
   {
      return true;
   }
   
   /**
    * Returns inner items.
    * 
    * @return items.
    */
   public final List<String> getItems()
   {
      // Returns the live list, so callers that change it must fire a table event themselves, as
      // the add and remove runnables do.
      return items;
   }
   
   private final List<String> items;
}

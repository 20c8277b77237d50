/*
 * Adapts a list of map entries to a read-only table model whose column names come from the caller
 * and whose row count follows the list size. The model starts with an empty list, and setRows
 * stores the caller's list by reference rather than copying it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public final class PropertyTableModel extends AbstractTableModel {
    private String[] columnNames = null;
    private List<Map.Entry<Object, Object>> rows = new ArrayList<Map.Entry<Object,Object>>();
    
    public PropertyTableModel(String[] p_columnNames) {
        super();
        this.columnNames = p_columnNames;
    }
    
    
    
    // Column -1 returns the whole entry, 0 its key, 1 its value
    @Override
    public final Object getValueAt(int p_rowIndex, int p_columnIndex) {
        Map.Entry<Object, Object> entry = rows.get(p_rowIndex);
        // A null entry gives empty text in the normal columns and null for the whole-entry column.
        if (entry == null) {
            return p_columnIndex == -1 ? null : "";
        }
        switch (p_columnIndex) {
        case -1:
            return entry;
        case 0:
            // Keys are turned into text by concatenation, so a null key shows as "null"; values
            // are returned as they are.
            return "" + entry.getKey();
        case 1:
            return entry.getValue();
        // Any other column index yields empty text rather than an error.
        default:
            return "";
        }
    }

    @Override
    public final int getRowCount() {
        return rows.size();
    }

    @Override
    public final Class < ? > getColumnClass(int p_columnIndex) {
        // Every column reports String, so the table uses its String renderer for all of them.
        return String.class;
    }

    @Override
    public final int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public final String getColumnName(int p_column) {
        return columnNames[p_column];
    }

    @Override
    public final boolean isCellEditable(int p_rowIndex, int p_columnIndex) {
        return false;
    }
    
    public final void setRows(List<Map.Entry<Object, Object>> p_rows) {
        rows = p_rows;
    }

}

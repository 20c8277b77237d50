/*
 * Provides a two-column Name/Value table over a PropertyTableModel, with the value column given
 * most of the width. Callers supply rows through setEntries, which passes the list straight to the
 * model.
 */
package unnamed;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public final class PropertyTable extends JTable {
    private PropertyTableModel model = null;

	public PropertyTable() {
        model = new PropertyTableModel(new String[] {
                "Name", "Value"});
        
        setModel(model);
        // The model reports String for every column, so this renderer applies to all cells.
        setDefaultRenderer(String.class, new DefaultTableCellRenderer());
        setPreferredScrollableViewportSize(new Dimension(100, 200));
        TableColumnModel columnModel = getColumnModel();
        // Preferred widths of 50 and 350 give the value column seven eighths of the starting
        // width.
        columnModel.getColumn(0).setPreferredWidth(50);
        columnModel.getColumn(1).setPreferredWidth(350);
        doLayout();
    }

    public final void setEntries(List<Map.Entry<Object, Object>> p_rows) {
        model.setRows(p_rows);
    }

}

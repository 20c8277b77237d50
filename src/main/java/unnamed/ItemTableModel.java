/*
 * Read-only table model over ParserManagerBridge rows, showing a name column followed by three
 * boolean flag columns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.tortaria.logmx.mgr.ParserManagerBridge;

public final class ItemTableModel extends AbstractTableModel {
	private String[] columnNames = null;

	/**
	 * setItems swaps in the caller's list as is, and every model call reads that list live.
	 */
	private List<ParserManagerBridge> items = new ArrayList<ParserManagerBridge>();

	public ItemTableModel(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * Column -1 lies outside the visible columns and returns the row object itself, so callers can
	 * fetch the whole bridge. A null row gives null for column -1 and an empty string for every
	 * other column.
	 */
	public final Object getValueAt(int row, int column) {
		ParserManagerBridge rowData = this.items.get(row);

		if (rowData == null) {
			if (column == -1)
				return null;
			return "";
		}

		switch (column) {
		case -1:
			return rowData;
		case 0:
			return rowData.name;
		case 1:
			return rowData.enabled;
		case 2:
			return rowData.secondFlag;
		case 3:
			return rowData.thirdFlag;
		}

		return "";
	}

	public final int getRowCount() {
		return this.items.size();
	}

	/**
	 * Column 0 is reported as String and every other column as Boolean, which makes JTable render
	 * the flags as checkboxes.
	 */
	public final Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0)
			return String.class;
		return Boolean.class;
	}

	public final int getColumnCount() {
		return this.columnNames.length;
	}

	public final String getColumnName(int columnIndex) {
		return this.columnNames[columnIndex];
	}

	/**
	 * No cell is editable, so the flag checkboxes are display only.
	 */
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public final void setItems(List<ParserManagerBridge> items) {
		this.items = items;
	}
}

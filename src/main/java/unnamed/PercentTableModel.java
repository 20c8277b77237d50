/*
 * Table model over PercentageEntry rows with enabled, name and percent columns, where only the
 * enabled and percent cells are editable. setValueAt refuses a percent outside [0.1, 100] with a
 * warning shown over the owning dialog. An accepted percent is rounded by PercentageCalculator
 * before it is stored. getRows returns the live list, so edits made through the table are visible
 * to anyone holding that list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.tortaria.logmx.business.PercentageCalculator;
import com.tortaria.logmx.util.AppLog;

public final class PercentTableModel extends AbstractTableModel {
	private String[] columnNames = null;

	private List<PercentageEntry> rows = new ArrayList<PercentageEntry>();

	private SettingsDialog owner = null;

	public PercentTableModel(String[] columnNames, SettingsDialog owner) {
		this.columnNames = columnNames;
		this.owner = owner;
	}

	public final Object getValueAt(int row, int column) {
		// Column -1 returns the entry itself. A null entry gives null for column -1 and an empty
		// string for every other column.
		PercentageEntry rowData = rows
				.get(row);

		if (rowData == null) {
			if (column == -1)
				return null;
			return "";
		}

		switch (column) {
		case -1:
			return rowData;
		case 0:
			return rowData.enabled;
		case 1:
			return rowData.name;
		case 2:
			return rowData.percent;
		}

		return "";
	}

	public final void setValueAt(Object aValue, int row, int column) {
		// Rows past the end are ignored, so list.get is never reached with an out-of-range index.
		if (row >= rows.size())
			return;

		PercentageEntry rowData = rows
				.get(row);

		if (rowData == null)
			return;
		if (aValue == null)
			return;

		switch (column) {
		case 0:
			// The cast relies on getColumnClass reporting Boolean for column 0, so the cell editor
			// supplies a Boolean.
			rowData.enabled = (Boolean) aValue;
			break;
		case 2:
			float newSize = ((Float) aValue).floatValue();

			// Both bounds are inclusive. For example, 0.05 is refused and the cell keeps its old
			// value, while 0.1 and 100 are accepted.
			if ((newSize < 0.1F) || (newSize > 100.0F)) {
				AppLog.showWarning(
						"Invalid size: should be a percent in [0.1 ; 100] but was "
								+ newSize + ".",
						owner);
				return;
			}
			rowData.percent = PercentageCalculator.round(newSize);
			break;
		default:
			// Any other column, including the read-only name, changes nothing and fires no event.
			return;
		}

		// A full data-changed event is fired even for a one-cell edit, so the view re-reads every
		// row.
		fireTableDataChanged();
	}

	public final int getRowCount() {
		return this.rows.size();
	}

	public final Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0)
			return Boolean.class;
		if (columnIndex == 1)
			return String.class;
		if (columnIndex == 2)
			return Float.class;
		return String.class;
	}

	public final int getColumnCount() {
		return this.columnNames.length;
	}

	public final String getColumnName(int columnIndex) {
		return this.columnNames[columnIndex];
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return (columnIndex == 0) || (columnIndex == 2);
	}

	public final List<PercentageEntry> getRows() {
		return this.rows;
	}

	public final void setRows(List<PercentageEntry> rows) {
		this.rows = rows;
	}
}

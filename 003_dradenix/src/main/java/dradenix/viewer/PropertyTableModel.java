/*
 * Keeps values by attribute name in a map and shows them against a fixed array of row names, so
 * the row order and count never change after construction.
 */
package dradenix.viewer;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * A two-column table of attribute names and their values, one row per attribute in the order
 * given.
 */
public class PropertyTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -4634218871066380744L;
	private static final String[] COLUMN_NAMES = {"attribute", "value"};

	private String[] attributes;
	private Map values = new HashMap();

	public PropertyTableModel(String[] attributes) {
		this.attributes = attributes;
	}

	/**
	 * A value for a name with no row is still kept, and every row with that name is told that its
	 * value cell changed.
	 */
	public void setAttributeData(String attribute, Object value) {
		values.put(attribute, value);
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].equals(attribute)) {
				fireTableCellUpdated(i, 1);
			}
		}
	}

	public int getRowCount() {
		return attributes.length;
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	public Object getValueAt(int row, int column) {
		// A row whose value was never set shows null.
		return column == 0 ? attributes[row] : values.get(attributes[row]);
	}
}

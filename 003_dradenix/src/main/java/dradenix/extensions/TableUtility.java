/*
 * Finds a JTable's header and the view index of a column by its header text; the column search
 * runs in a SwingWorker, and a miss turns into an ExecuteException.
 */
package dradenix.extensions;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import dradenix.framework.ExecuteException;
import dradenix.framework.SwingWorker;

/**
 * Table lookups made on the event dispatch thread.
 */
class TableUtility {
	private TableUtility() {
	}

	/**
	 * Throws instead of returning null, so callers can use the header without a null check.
	 */
	static JTableHeader getTableHeader(JTable table) throws ExecuteException {
		JTableHeader header = table.getTableHeader();
		if (header == null) {
			throw new ExecuteException("The table has no header.");
		}
		return header;
	}

	/** @return the view index of the first column whose header shows columnHeader */
	static int getColumnIndex(final JTable table, final String columnHeader) throws ExecuteException {
		class GetColumnIndexWorker extends SwingWorker {
			int result = -1;

			protected void run() {
				// The result < 0 test ends the loop at the first match, so if two columns share a
				// header text the lower index wins; null header values are skipped.
				for (int i = 0; i < table.getColumnCount() && result < 0; i++) {
					Object value = table.getColumnModel().getColumn(i).getHeaderValue();
					if (value != null && value.toString().equals(columnHeader)) {
						result = i;
					}
				}
			}
		}
		GetColumnIndexWorker worker = new GetColumnIndexWorker();
		worker.invokeSimple();
		if (worker.result < 0) {
			throw new ExecuteException("Can't find the column. columnHeader=" + columnHeader);
		}
		return worker.result;
	}
}

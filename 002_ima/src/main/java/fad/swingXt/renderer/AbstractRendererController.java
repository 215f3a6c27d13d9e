package fad.swingXt.renderer;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders table cells: render() sets up the controller's component for a value; the selection
 * colours of the table are applied around it.
 */
public abstract class AbstractRendererController implements TableCellRenderer
{
	/**
	 * @return the component showing the value
	 */
	protected abstract JComponent render(Object value);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
	{
		JComponent c = render(value);
		c.setOpaque(true);
		c.setBackground(selected ? table.getSelectionBackground() : table.getBackground());
		c.setForeground(selected ? table.getSelectionForeground() : table.getForeground());
		return c;
	}
}

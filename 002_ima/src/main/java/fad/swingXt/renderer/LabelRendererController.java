package fad.swingXt.renderer;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shows a value as its text, nothing for null.
 */
public class LabelRendererController extends AbstractRendererController
{
	protected final JLabel label = new JLabel();

	/**
	 * @return the text shown for the value
	 */
	protected String text(Object value)
	{
		return value == null ? "" : value.toString();
	}

	@Override
	protected JComponent render(Object value)
	{
		label.setIcon(null);
		label.setText(text(value));
		return label;
	}
}

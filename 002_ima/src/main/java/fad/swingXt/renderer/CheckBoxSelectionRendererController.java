package fad.swingXt.renderer;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Shows whether a row is selected as a check box.
 */
public class CheckBoxSelectionRendererController extends AbstractRendererController
{
	private final JCheckBox box = new JCheckBox();

	@Override
	protected JComponent render(Object value)
	{
		box.setSelected(Boolean.parseBoolean(String.valueOf(value)));
		return box;
	}
}

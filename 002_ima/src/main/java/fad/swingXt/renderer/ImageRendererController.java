package fad.swingXt.renderer;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Shows an Icon value as the icon, any other value as text.
 */
public class ImageRendererController extends LabelRendererController
{
	@Override
	protected JComponent render(Object value)
	{
		super.render(value instanceof Icon ? null : value);
		label.setIcon(value instanceof Icon ? (Icon) value : null);
		return label;
	}
}

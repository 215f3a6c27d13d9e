/*
 * Renders a value by asking each added controller, in the order added, for its component and
 * laying the results out left to right in one shared panel.
 */
package fad.swingXt.renderer;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows a value through several controllers side by side.
 */
public class CompoundRendererController extends AbstractRendererController
{
	private final List<AbstractRendererController> controllers = new ArrayList<>();
	private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

	public void addRendererController(AbstractRendererController controller)
	{
		controllers.add(controller);
	}

	@Override
	protected JComponent render(Object value)
	{
		// The same panel serves every cell, so it is emptied first; otherwise components from
		// earlier cells would pile up.
		panel.removeAll();
		for (AbstractRendererController c : controllers)
			panel.add(c.render(value));
		return panel;
	}
}

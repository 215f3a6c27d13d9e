package fad.swingXt.renderer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Renders a value through the controller of the first condition whose rule equals the value's
 * text, showing the condition's text where it has one; else through the default controller.
 */
public class ConditionalRendererController extends AbstractRendererController
{
	private final List<Object[]> conditions = new ArrayList<>();
	private AbstractRendererController default_controller = new LabelRendererController();

	public void addCondition(String rule, String text, AbstractRendererController controller)
	{
		conditions.add(new Object[] { rule, text, controller });
	}

	public void setDefaultRendererController(AbstractRendererController controller)
	{
		default_controller = controller;
	}

	@Override
	protected JComponent render(Object value)
	{
		String text = value == null ? "" : value.toString();
		for (Object[] c : conditions)
			if (c[0].equals(text))
				return ((AbstractRendererController) c[2]).render(((String) c[1]).isEmpty() ? value : c[1]);
		return default_controller.render(value);
	}
}

package fad.swingXt.plaf.basic;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * The plain look of a filter field: a thin line around it.
 */
public class Basic_filter_field_ui extends BasicPanelUI
{
	@Override
	public void installUI(JComponent c)
	{
		super.installUI(c);
		c.setBorder(BorderFactory.createEtchedBorder());
	}
}

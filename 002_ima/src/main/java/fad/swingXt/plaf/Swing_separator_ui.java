/*
 * A separator UI that is also its own add-on for the "SeparatorUI" id. create_ui returns a new
 * instance for each component, paint draws one line through the middle, and the preferred size is
 * one pixel thick.
 */
package fad.swingXt.plaf;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSeparatorUI;

/**
 * A separator drawn as one line of one pixel in the separator's foreground colour.
 */
public class Swing_separator_ui extends BasicSeparatorUI implements Swing_laf_addon
{
	@Override
	public String ui_class_id()
	{
		return "SeparatorUI";
	}

	@Override
	public ComponentUI create_ui(JComponent component)
	{
		return new Swing_separator_ui();
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		// When the component has no foreground, the look and feel's "Separator.foreground" colour
		// is used.
		g.setColor(c.getForeground() != null ? c.getForeground() : UIManager.getColor("Separator.foreground"));
		// A vertical separator gets a line down its horizontal middle; any other orientation gets
		// a line across its vertical middle.
		if (((JSeparator) c).getOrientation() == SwingConstants.VERTICAL)
			g.drawLine(c.getWidth() / 2, 0, c.getWidth() / 2, c.getHeight());
		else
			g.drawLine(0, c.getHeight() / 2, c.getWidth(), c.getHeight() / 2);
	}

	@Override
	public Dimension getPreferredSize(JComponent c)
	{
		// Only the thickness is given; the length is left at 0.
		return ((JSeparator) c).getOrientation() == SwingConstants.VERTICAL ? new Dimension(1, 0) : new Dimension(0, 1);
	}
}

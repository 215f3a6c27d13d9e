package fad.swingXt;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.SwingConstants;

/**
 * A flow layout that takes its alignments as SwingConstants: setAlignment LEFT, CENTER, RIGHT,
 * LEADING or TRAILING, and setValign TOP, CENTER or BOTTOM, which places each component in the
 * height of its row.
 */
public class ExtFlowLayout extends FlowLayout
{
	private boolean swing_constants;
	private int valign = SwingConstants.CENTER;

	/**
	 * The components of a row start at the left.
	 */
	public ExtFlowLayout()
	{
		super(FlowLayout.LEFT);
		swing_constants = true;
	}

	@Override
	public void setAlignment(int align)
	{
		// FlowLayout's constructor sets its own constants before this object's fields are set
		if (!swing_constants)
		{
			super.setAlignment(align);
			return;
		}
		switch (align)
		{
			case SwingConstants.LEFT:
				super.setAlignment(FlowLayout.LEFT);
				break;
			case SwingConstants.RIGHT:
				super.setAlignment(FlowLayout.RIGHT);
				break;
			case SwingConstants.LEADING:
				super.setAlignment(FlowLayout.LEADING);
				break;
			case SwingConstants.TRAILING:
				super.setAlignment(FlowLayout.TRAILING);
				break;
			default:
				super.setAlignment(FlowLayout.CENTER);
		}
	}

	public void setValign(int valign)
	{
		this.valign = valign;
	}

	@Override
	public void layoutContainer(Container target)
	{
		super.layoutContainer(target);
		if (valign == SwingConstants.CENTER)
			return;
		// FlowLayout centres each component in its row: components of one row share a centre line
		Component[] components = target.getComponents();
		for (Component c : components)
		{
			int centre = c.getY() + c.getHeight() / 2, top = c.getY(), bottom = c.getY() + c.getHeight();
			for (Component other : components)
				if (Math.abs(other.getY() + other.getHeight() / 2 - centre) <= 1)
				{
					top = Math.min(top, other.getY());
					bottom = Math.max(bottom, other.getY() + other.getHeight());
				}
			c.setLocation(c.getX(), valign == SwingConstants.TOP ? top : bottom - c.getHeight());
		}
	}
}

/*
 * Sizes and places components without tracking them, because each call reads the parent's current
 * children.
 */
package fad.swingXt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out top to bottom, each at its preferred size, centred across the
 * container, with a gap between them.
 */
public class VerticalFlowLayout implements LayoutManager
{
	/**
	 * Pixels between neighbouring visible components.
	 */
	private final int gap = 5;

	@Override
	public void addLayoutComponent(String name, Component comp)
	{
	}

	@Override
	public void removeLayoutComponent(Component comp)
	{
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		Dimension size = new Dimension();
		for (Component c : parent.getComponents())
			if (c.isVisible())
			{
				Dimension d = c.getPreferredSize();
				size.width = Math.max(size.width, d.width);
				// A gap is added only once the running height is above zero, so none comes before
				// the first component. Heights 20 and 30 give 20 + 5 + 30 = 55.
				size.height += (size.height > 0 ? gap : 0) + d.height;
			}
		Insets insets = parent.getInsets();
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		return size;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		// Reports the preferred size as the minimum.
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int y = insets.top;
		for (Component c : parent.getComponents())
			if (c.isVisible())
			{
				Dimension d = c.getPreferredSize();
				// A component wider than the inner width is narrowed to it. A narrower one is
				// centred: inner width 100 and preferred 60 place it at left inset + 20.
				int w = Math.min(d.width, width);
				c.setBounds(insets.left + (width - w) / 2, y, w, d.height);
				// The gap follows every visible component here, including one with zero height.
				y += d.height + gap;
			}
	}
}

package fad.swingXt.decorator;

import java.awt.Graphics2D;

/**
 * Paints a layer of a component.
 */
public abstract class Paint_delegate_base<T>
{
	/**
	 * Paints the layer; by default through doPaint.
	 */
	public void paint(Graphics2D g2, T component, int width, int height)
	{
		doPaint(g2, component, width, height);
	}

	public abstract void doPaint(Graphics2D g2, T component, int width, int height);
}

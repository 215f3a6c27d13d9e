/*
 * Draws a one-pixel outline in a settable colour, grey until set, around the area it is given.
 */
package fad.swingXt.decorator;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Paints a line around a component's area.
 */
public class Rectangle_painter
{
	private Color color = Color.GRAY;

	public void setColor(Color color)
	{
		this.color = color;
	}

	public void paint(Graphics2D g, JComponent c, int width, int height)
	{
		g.setColor(color);
		// drawRect covers width+1 by height+1 pixels, so the minus one keeps the right and bottom
		// edges inside the area.
		g.drawRect(0, 0, width - 1, height - 1);
	}
}

package fad.swingXt.decorator;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Paints a component's area with a vertical gradient from one colour to another.
 */
public class GradientPaintDelegate
{
	private Color from = Color.WHITE, to = Color.LIGHT_GRAY;

	public void setColors(Color from, Color to)
	{
		this.from = from;
		this.to = to;
	}

	public void paint(Graphics2D g, JComponent c, int width, int height)
	{
		g.setPaint(new GradientPaint(0, 0, from, 0, height, to));
		g.fillRect(0, 0, width, height);
	}
}

/*
 * Paints a 9 by 5 pixel triangle whose point follows the direction set by the constructor or
 * setDirection; each paint reads the direction anew.
 */
package fad.swingXt.resource;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A small filled triangle pointing up or down, in the component's text colour.
 */
public class ArrowIcon implements Icon
{
	public enum Direction
	{
		UP, DOWN
	}

	private Direction direction;

	public ArrowIcon(Direction direction)
	{
		this.direction = direction;
	}

	public Direction getDirection()
	{
		return direction;
	}

	public void setDirection(Direction direction)
	{
		this.direction = direction;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Draws on a copy of the graphics so the antialiasing and colour set here do not leak to
		// the caller; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(c == null ? java.awt.Color.DARK_GRAY : c.getForeground());
		int w = getIconWidth(), h = getIconHeight();
		// At x=0, y=0, UP gives the points (0,5), (4,0), (9,5), with the apex at 9/2 = 4 by
		// integer division.
		if (direction == Direction.UP)
			g2.fillPolygon(new int[] { x, x + w / 2, x + w }, new int[] { y + h, y, y + h }, 3);
		else
			g2.fillPolygon(new int[] { x, x + w / 2, x + w }, new int[] { y, y + h, y }, 3);
		g2.dispose();
	}

	@Override
	public int getIconWidth()
	{
		return 9;
	}

	@Override
	public int getIconHeight()
	{
		return 5;
	}
}

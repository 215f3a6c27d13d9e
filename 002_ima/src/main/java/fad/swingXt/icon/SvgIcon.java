package fad.swingXt.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon from SVG art. The program draws no SVG: the icon is a blank placeholder of its size.
 */
public class SvgIcon implements Icon
{
	private int width = 16, height = 16;

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
	}

	@Override
	public int getIconWidth()
	{
		return width;
	}

	@Override
	public int getIconHeight()
	{
		return height;
	}
}

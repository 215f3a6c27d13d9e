package fad.swingXt.decorator;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Paints a text in a component's font and colour, centred in its area.
 */
public class TextPaintDelegate
{
	private String text = "";

	public void setText(String text)
	{
		this.text = text;
	}

	public void paint(Graphics2D g, JComponent c, int width, int height)
	{
		g.setFont(c.getFont());
		g.setColor(c.getForeground());
		int w = g.getFontMetrics().stringWidth(text);
		g.drawString(text, (width - w) / 2, (height + g.getFontMetrics().getAscent()) / 2);
	}
}

/*
 * Draws a hint string in the inactive-text colour over a text component only while it is empty and
 * does not have the focus.
 */
package fad.swingXt;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Paints the placeholder text of an empty text field that has not the focus.
 */
final class Placeholder_painter
{
	private Placeholder_painter()
	{
	}

	static void paint(JTextComponent field, String placeholder, Graphics g)
	{
		if (placeholder == null || field.getDocument().getLength() > 0 || field.isFocusOwner())
			return;
		// Draws on a copy so colour and font changes stay out of the caller's Graphics, and
		// dispose releases that copy.
		Graphics2D g2 = (Graphics2D) g.create();
		Insets insets = field.getInsets();
		g2.setColor(UIManager.getColor("textInactiveText"));
		g2.setFont(field.getFont());
		g2.drawString(placeholder, insets.left + 2, insets.top + g2.getFontMetrics().getAscent());
		g2.dispose();
	}
}

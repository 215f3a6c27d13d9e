package fad.swingXt;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JButton;

/**
 * A button drawn as a link: blue text without border or background, with a hand cursor.
 */
public class Swing_hyperlink extends JButton
{
	public Swing_hyperlink(String text)
	{
		super(text);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setForeground(new Color(0x1a, 0x5f, 0xb4));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}

package fad.swingXt;

import javax.swing.JLabel;

/**
 * A label of the toolkit.
 */
public class Swing_label extends JLabel
{
	public Swing_label()
	{
	}

	public Swing_label(String text)
	{
		super(text);
	}
}

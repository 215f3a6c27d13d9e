package fad.swingXt;

import javax.swing.JButton;

/**
 * A button of the toolkit.
 */
public class Swing_button extends JButton
{
	public Swing_button(String text)
	{
		super(text);
	}
}

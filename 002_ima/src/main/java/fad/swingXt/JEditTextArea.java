package fad.swingXt;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * A text area for source text such as XML: fixed-width font, tabs of two.
 */
public class JEditTextArea extends JTextArea
{
	public JEditTextArea()
	{
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		setTabSize(2);
	}
}

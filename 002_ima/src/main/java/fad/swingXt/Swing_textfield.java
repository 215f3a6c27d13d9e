package fad.swingXt;

import java.awt.Graphics;

import javax.swing.JTextField;

/**
 * A text field that shows a placeholder text while it is empty.
 */
public class Swing_textfield extends JTextField
{
	private String placeholder;

	public Swing_textfield(int columns)
	{
		super(columns);
	}

	public void setPlaceholderText(String placeholder)
	{
		this.placeholder = placeholder;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Placeholder_painter.paint(this, placeholder, g);
	}
}

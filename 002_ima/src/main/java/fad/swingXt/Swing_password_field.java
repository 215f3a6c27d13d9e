package fad.swingXt;

import java.awt.Graphics;

import javax.swing.JPasswordField;

/**
 * A password field that shows a placeholder text while it is empty.
 */
public class Swing_password_field extends JPasswordField
{
	private String placeholder;

	public Swing_password_field(int columns)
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

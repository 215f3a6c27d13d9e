/*
 * Lays out a label and a horizontal separator in one grid row, with the label's text as the title.
 */
package fad.swingXt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A title followed by a line to the right edge.
 */
public class Swing_titled_separator extends JPanel
{
	private final JLabel title = new JLabel();

	public Swing_titled_separator()
	{
		super(new GridBagLayout());
		add(title, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		// A weight x of 1 and horizontal fill give all spare width to the line, while the title
		// keeps its preferred width.
		add(new JSeparator(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	public void setTitle(String text)
	{
		title.setText(text);
	}

	public String getTitle()
	{
		return title.getText();
	}
}

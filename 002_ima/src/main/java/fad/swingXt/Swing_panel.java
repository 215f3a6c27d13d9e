package fad.swingXt;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel of the toolkit.
 */
public class Swing_panel extends JPanel
{
	public Swing_panel()
	{
	}

	public Swing_panel(LayoutManager layout)
	{
		super(layout);
	}
}

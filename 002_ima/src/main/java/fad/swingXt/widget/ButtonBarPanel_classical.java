package fad.swingXt.widget;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The row of buttons at the foot of a dialog, to the right.
 */
public class ButtonBarPanel_classical extends JPanel
{
	public ButtonBarPanel_classical()
	{
		super(new FlowLayout(FlowLayout.RIGHT));
	}
}

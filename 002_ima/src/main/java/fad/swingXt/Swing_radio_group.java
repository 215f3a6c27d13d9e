package fad.swingXt;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * A row of radio buttons of which one at a time is selected.
 */
public class Swing_radio_group extends JPanel
{
	private final ButtonGroup group = new ButtonGroup();

	public Swing_radio_group()
	{
		super(new FlowLayout(FlowLayout.LEFT, 5, 0));
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index)
	{
		super.addImpl(comp, constraints, index);
		if (comp instanceof AbstractButton)
			group.add((AbstractButton) comp);
	}

	public ButtonGroup getGroup()
	{
		return group;
	}
}

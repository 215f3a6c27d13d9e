package fad.swingXt;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A yes/no choice: "Ja" and "Nein"; neither is chosen at first.
 */
public class IDAYesNoPanel extends JPanel
{
	private final JRadioButton yes = new JRadioButton("Ja");
	private final JRadioButton no = new JRadioButton("Nein");

	public IDAYesNoPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT, 5, 0));
		ButtonGroup group = new ButtonGroup();
		group.add(yes);
		group.add(no);
		add(yes);
		add(no);
	}

	/**
	 * @return true for yes, false for no, null where neither is chosen
	 */
	public Boolean getValue()
	{
		return yes.isSelected() ? Boolean.TRUE : no.isSelected() ? Boolean.FALSE : null;
	}

	public void setValue(boolean value)
	{
		(value ? yes : no).setSelected(true);
	}
}

/*
 * Shows one child at a time through a CardLayout; page tracks the shown index and moves only with
 * the layout, within the child count.
 */
package net.evvemex.ida.gui;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A wizard: its pages one at a time, stepped through by next and previous.
 */
public class IDAExtWizardPane extends JPanel
{
	private final CardLayout cards = new CardLayout();
	private int page;

	public IDAExtWizardPane()
	{
		setLayout(cards);
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index)
	{
		// CardLayout needs a string name for each card, so an unnamed child gets its index as its
		// name; the third child, for example, is named "2".
		super.addImpl(comp, constraints == null ? String.valueOf(getComponentCount()) : constraints, index);
	}

	public int getPage()
	{
		return page;
	}

	public void next()
	{
		if (page < getComponentCount() - 1)
		{
			page++;
			cards.next(this);
		}
	}

	public void previous()
	{
		if (page > 0)
		{
			page--;
			cards.previous(this);
		}
	}
}

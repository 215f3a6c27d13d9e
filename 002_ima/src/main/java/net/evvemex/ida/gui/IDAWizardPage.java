package net.evvemex.ida.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A page of a wizard.
 */
public class IDAWizardPage extends JPanel
{
	public IDAWizardPage()
	{
		super(new BorderLayout());
	}
}

package net.evvemex.ida.gui;

import javax.swing.JTextField;

/**
 * Shows the document that a relation points to, by its title; it is chosen, not typed.
 */
public class Relation_field extends JTextField
{
	public Relation_field()
	{
		setEditable(false);
	}
}

package net.evvemex.ida.gui.action;

import fad.swingXt.action.Swing_action_base;

/**
 * An action of the managed documents' views, run by its command.
 */
public abstract class Managed_abstract_action extends Swing_action_base
{
	public Managed_abstract_action(String command)
	{
		setActionCommand(command);
	}
}

package fad.swingXt.action;

import java.awt.Component;

/**
 * An action that hands its command to its controller, if that has the command and it is enabled.
 */
public class Swing_action extends Swing_action_base
{
	private Action_controller controller;

	private Component controller_component;

	public Action_controller getController()
	{
		return controller;
	}

	public void setController(Action_controller controller)
	{
		this.controller = controller;
	}

	public void setName(String name)
	{
		putValue(NAME, name);
	}

	/**
	 * Without a controller of its own the action then runs through the window of this component
	 * (Action_dispatcher).
	 */
	public void setController(Component component)
	{
		this.controller_component = component;
	}

	@Override
	protected boolean doExecute() throws Throwable
	{
		String command = getActionCommand();
		if (controller == null && controller_component != null)
			return Action_dispatcher.getInstance().execute(command, getParameters(), controller_component);
		return controller != null && controller.hasAction(command) && controller.isEnabled(command)
				&& controller.execute(command, getParameters());
	}
}

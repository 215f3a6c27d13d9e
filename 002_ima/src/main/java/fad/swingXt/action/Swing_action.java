package fad.swingXt.action;

/**
 * An action that hands its command to its controller, if that has the command and it is enabled.
 */
public class Swing_action extends Swing_action_base
{
	private Action_controller controller;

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

	@Override
	protected boolean doExecute() throws Throwable
	{
		String command = getActionCommand();
		return controller != null && controller.hasAction(command) && controller.isEnabled(command)
				&& controller.execute(command, getParameters());
	}
}

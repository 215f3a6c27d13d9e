/*
 * Swing action bound to one command id that delegates its execution, with its parameters, to an
 * Action_controller.
 */
package fad.swingXt.action;

/**
 * Action which forwards its execution to an Action_controller.
 */
public class ActionToActionController extends Swing_action
{
	private Action_controller			controller;

	/**
	 * Constructor for ActionToActionController.
	 */
	public ActionToActionController(Action_controller controller, String actionCommand)
	{
		super();
		setActionCommand(actionCommand);
		this.controller = controller;
	}

	@Override
	public boolean doExecute() throws Throwable
	{
		String commandId = getActionCommand();
		// Returns false without running anything when the controller lacks this command or reports
		// it disabled.
		if(!controller.hasAction(commandId) || !controller.isEnabled(commandId))
		{
			return false;
		}

		return controller.execute(commandId, getParameters());
	}
}

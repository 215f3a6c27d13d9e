package fad.swingXt.action;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs commands through the open application windows, which are the action controllers.
 */
public final class Action_dispatcher
{
	private static final Action_dispatcher instance = new Action_dispatcher();

	private Action_dispatcher()
	{
	}

	public static Action_dispatcher getInstance()
	{
		return instance;
	}

	/**
	 * @return the first open window that has the command, null where none has
	 */
	public Action_controller getActionController(String command)
	{
		for (IApplicationWindow window : Application.getWindowManager().getWindows())
			if (window instanceof Action_controller && ((Action_controller) window).hasAction(command))
				return (Action_controller) window;
		return null;
	}

	/**
	 * Runs the command with the parameters, through the window that holds the parameter
	 * "__source__" where it is a component.
	 */
	public boolean execute(String command, Map<String, ?> parameters) throws Throwable
	{
		Object source = parameters.get("__source__");
		return execute(command, new HashMap<Object, Object>(parameters), source instanceof Component ? (Component) source : null);
	}

	/**
	 * Runs the command through the window that holds the source, else through the first window
	 * that has it.
	 * 
	 * @return whether a controller ran the command and it did its work
	 */
	public boolean execute(String command, Map<Object, Object> parameters, Component source) throws Throwable
	{
		IApplicationWindow window = source == null ? null : Application.getWindowManager().getAppWindow(source);
		Action_controller controller = window instanceof Action_controller && ((Action_controller) window).hasAction(command)
				? (Action_controller) window : getActionController(command);
		return controller != null && controller.isEnabled(command) && controller.execute(command, parameters);
	}
}

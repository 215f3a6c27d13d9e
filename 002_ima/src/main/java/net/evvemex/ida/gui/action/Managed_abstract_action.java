package net.evvemex.ida.gui.action;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;
import fad.swingXt.action.ActionFace;
import fad.swingXt.action.Swing_action_base;

import java.awt.Component;
import java.util.Optional;

import managed_data.Managed_ui_document;

/**
 * An action of the program that works on what the user sees: the ui document whose markup ran it
 * (the parameter "__parent_ui_document__") and the component that it was run from (the parameter
 * "__source__").
 */
public abstract class Managed_abstract_action extends Swing_action_base
{
	private ActionFace face;

	protected Managed_abstract_action()
	{
	}

	protected Managed_abstract_action(String command)
	{
		setActionCommand(command);
	}

	public void setName(String name)
	{
		putValue(NAME, name);
	}

	/**
	 * @return the parameter of the running or last execution, else the default value
	 */
	public Object getParameter(String key, String default_value)
	{
		Object value = getParameter(key);
		return value != null ? value : default_value;
	}

	/**
	 * @return the component that the action was run from, or null
	 */
	public Object getSource()
	{
		return getParameter("__source__");
	}

	/**
	 * @return the ui document whose markup ran the action
	 */
	public Optional<Managed_ui_document> parent_ui_document()
	{
		return Optional.ofNullable((Managed_ui_document) getParameter("__parent_ui_document__"));
	}

	/**
	 * @return the window of the component that the action was run from, else the first open window
	 */
	public IApplicationWindow parent_app_window()
	{
		IApplicationWindow window = getSource() instanceof Component
				? Application.getWindowManager().getAppWindow((Component) getSource()) : null;
		IApplicationWindow[] windows = Application.getWindowManager().getWindows();
		return window != null || windows.length == 0 ? window : windows[0];
	}

	/**
	 * @return the action's face, made from the action on first use
	 */
	public ActionFace getFace()
	{
		if (face == null)
			face = new ActionFace(this);
		return face;
	}
}

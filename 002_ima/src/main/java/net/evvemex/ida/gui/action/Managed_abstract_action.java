package net.evvemex.ida.gui.action;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;
import fad.swingXt.action.Swing_action_base;

import java.awt.Component;

/**
 * An action of the managed documents' views, run by its command.
 */
public abstract class Managed_abstract_action extends Swing_action_base
{
	public Managed_abstract_action(String command)
	{
		setActionCommand(command);
	}

	/**
	 * @return the window of the component that the action was run from (parameter "__source__" or
	 *         "__window_source__"), else the first open window
	 */
	protected IApplicationWindow parent_app_window()
	{
		for (String key : new String[] { "__window_source__", "__source__" })
		{
			Object source = getParameter(key);
			if (source instanceof Component)
			{
				IApplicationWindow window = Application.getWindowManager().getAppWindow((Component) source);
				if (window != null)
					return window;
			}
		}
		IApplicationWindow[] windows = Application.getWindowManager().getWindows();
		return windows.length > 0 ? windows[0] : null;
	}
}

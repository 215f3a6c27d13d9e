package fad.app.impl;

import fad.app.IApplicationWindow;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * Knows the open windows of the application, in the order they were shown.
 */
public class WindowManager
{
	private final List<IApplicationWindow> windows = new CopyOnWriteArrayList<>();

	public IApplicationWindow[] getWindows()
	{
		return windows.toArray(new IApplicationWindow[0]);
	}

	/**
	 * @return the open window whose component is or holds the given component, the innermost where
	 *         several do (a dialog before the window that owns it), null where none does
	 */
	public IApplicationWindow getAppWindow(Component component)
	{
		for (Component c = component; c != null; c = c.getParent())
			for (IApplicationWindow window : windows)
				if (window.getComponent() == c)
					return window;
		return null;
	}

	void add(IApplicationWindow window)
	{
		windows.add(window);
	}

	void remove(IApplicationWindow window)
	{
		windows.remove(window);
	}
}

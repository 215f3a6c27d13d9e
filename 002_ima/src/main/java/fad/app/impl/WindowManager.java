package fad.app.impl;

import fad.app.IApplicationWindow;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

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
	 * @return the innermost open window whose component is or holds the given component (a dialog
	 *         rather than the window that owns it), null where none does
	 */
	public IApplicationWindow getAppWindow(Component component)
	{
		IApplicationWindow found = null;
		for (IApplicationWindow window : windows)
			if (SwingUtilities.isDescendingFrom(component, window.getComponent())
					&& (found == null || SwingUtilities.isDescendingFrom(window.getComponent(), found.getComponent())))
				found = window;
		return found;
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

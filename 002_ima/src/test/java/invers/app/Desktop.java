package invers.app;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;
import fad.app.impl.Application_window;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * For GUI tests: the desktop program started as the user starts it, and the windows it opens.
 */
public final class Desktop
{
	private Desktop()
	{
	}

	/**
	 * @return the open main window, started from invers.app.Main (with a new home folder) where none is
	 */
	public static Application_window main_window() throws Exception
	{
		for (IApplicationWindow window : Application.getWindowManager().getWindows())
			if (window instanceof Application_window)
				return (Application_window) window;
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Main.main(new String[0]);
		return main_window();
	}

	/**
	 * Closes the open windows of the program, as its menu entry "Schließen" does.
	 */
	public static void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (IApplicationWindow window : Application.getWindowManager().getWindows())
				((Application_window) window).close();
		});
	}

	/**
	 * Runs the opening on the Swing thread and waits for the window of the type that it opens.
	 */
	public static <T extends Window> T opened(Class<T> type, Runnable opening) throws Exception
	{
		BlockingQueue<Window> opened = new LinkedBlockingQueue<>();
		AWTEventListener listener = event -> {
			if (event.getID() == WindowEvent.WINDOW_OPENED && type.isInstance(event.getSource()))
				opened.add((Window) event.getSource());
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			SwingUtilities.invokeLater(opening);
			Window window = opened.poll(20, TimeUnit.SECONDS);
			if (window == null)
				throw new AssertionError("no " + type.getSimpleName() + " opened");
			return type.cast(window);
		}
		finally
		{
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
		}
	}
}

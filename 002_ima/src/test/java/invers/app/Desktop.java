package invers.app;

import fad.app.IApplicationWindow;
import fad.app.impl.Abstract_application_window;
import fad.app.impl.Application;
import fad.app.impl.Application_window;
import fad.swingXt.task.Task_base;
import fad.swingXt.task.Task_event_object;
import fad.swingXt.task.Task_listener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.evvemex.ima.IMA_app_advisor;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.modules.XMLResource;

/**
 * For GUI tests: the desktop program started as the user starts it, with a home folder of its own, and the windows it
 * opens; needs a display.
 */
public final class Desktop
{
	private Desktop()
	{
	}

	/** the settings that the tests changed, with their values before */
	private static final Map<String, String> settings_before = new HashMap<>();

	/**
	 * Sets the system property for the program, until {@link #restore_settings()}.
	 */
	public static void setting(String name, String value)
	{
		if (!settings_before.containsKey(name))
			settings_before.put(name, System.getProperty(name));
		System.setProperty(name, value);
	}

	/**
	 * Sets the system properties that {@link #setting(String, String)} changed back, so that the tests after see them
	 * as before.
	 */
	public static void restore_settings()
	{
		settings_before.forEach((name, value) -> {
			if (value == null)
				System.clearProperty(name);
			else
				System.setProperty(name, value);
		});
		settings_before.clear();
	}

	/**
	 * @return a new home folder whose user data folder (.invers/ima) exists
	 */
	public static File new_home() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		user_data(home).mkdirs();
		return home;
	}

	public static File user_data(File home)
	{
		return new File(home, ".invers/ima");
	}

	/**
	 * Starts the program as Main does, with the home folder and the arguments; the program takes its user data folder
	 * from the home folder at start, so that user.home is set back afterwards.
	 */
	public static IMA_app_advisor start(File home, String... args) throws Exception
	{
		String user_home = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try
		{
			Main.main(args);
		}
		finally
		{
			System.setProperty("user.home", user_home);
		}
		return (IMA_app_advisor) Application.app_advisor();
	}

	/**
	 * @return the open main window, started with a new home folder where none is
	 */
	public static Application_window main_window() throws Exception
	{
		for (IApplicationWindow window : Application.getWindowManager().getWindows())
			if (window instanceof Application_window)
				return (Application_window) window;
		start(new_home());
		return main_window();
	}

	public static JFrame frame() throws Exception
	{
		return (JFrame) main_window().getComponent();
	}

	/**
	 * @return the main window's menu of that text
	 */
	public static JMenu menu(String text) throws Exception
	{
		JMenuBar bar = frame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i).getText().equals(text))
				return bar.getMenu(i);
		throw new AssertionError("no menu " + text);
	}

	/**
	 * @return the menu's item of that text
	 */
	public static JMenuItem item(JMenu menu, String text)
	{
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
				return menu.getItem(i);
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * Closes the open windows of the program, as its menu entry "Schließen" does, which stops the database.
	 */
	public static void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (IApplicationWindow window : Application.getWindowManager().getWindows())
				((Abstract_application_window) window).close();
		});
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * The windows that open from its creation until it is closed.
	 */
	public static final class Opened_windows implements AutoCloseable
	{
		private final BlockingQueue<Window> opened = new LinkedBlockingQueue<>();
		private final AWTEventListener listener = event -> {
			if (event.getID() == WindowEvent.WINDOW_OPENED)
				opened.add(((WindowEvent) event).getWindow());
		};

		public Opened_windows()
		{
			Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
		}

		/**
		 * @return the next window that opened (within 30 s), or null
		 */
		public Window next() throws InterruptedException
		{
			return opened.poll(30, TimeUnit.SECONDS);
		}

		/**
		 * @return the next window that opened and is one of those wanted; the others that opened before it are passed
		 */
		public Window next(String wanted, Predicate<Window> test) throws InterruptedException
		{
			for (;;)
			{
				Window window = next();
				if (window == null)
					throw new AssertionError("no " + wanted + " opened");
				if (test.test(window))
					return window;
			}
		}

		public void clear()
		{
			opened.clear();
		}

		@Override
		public void close()
		{
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
		}
	}

	/**
	 * @return a latch that counts down when the next task of the id finishes
	 */
	public static CountDownLatch finish_of(String task_id)
	{
		CountDownLatch finished = new CountDownLatch(1);
		Task_base.register(new Task_listener()
		{
			@Override
			public void on_task_running(Task_event_object e)
			{
			}

			@Override
			public void on_task_finish(Task_event_object e)
			{
				if (e.task().id().equals(task_id))
					finished.countDown();
			}
		});
		return finished;
	}

	/**
	 * Runs the opening on the Swing thread and waits for the window of the type that it opens.
	 */
	public static <T extends Window> T opened(Class<T> type, Runnable opening) throws Exception
	{
		try (Opened_windows opened = new Opened_windows())
		{
			SwingUtilities.invokeLater(opening);
			return type.cast(opened.next(type.getSimpleName(), type::isInstance));
		}
	}

	/**
	 * @return the components of the type within the root
	 */
	public static <T extends Component> List<T> all(Container root, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/**
	 * @return the texts of the labels within the root, each followed by '|'
	 */
	public static String label_texts(Container root)
	{
		StringBuilder texts = new StringBuilder();
		for (JLabel label : all(root, JLabel.class))
			texts.append(label.getText()).append('|');
		return texts.toString();
	}

	/**
	 * @return the texts of the text fields and labels within the root, a line each
	 */
	public static String texts(Container root)
	{
		StringBuilder texts = new StringBuilder();
		for (Component component : all(root, Component.class))
			if (component instanceof JTextComponent)
				texts.append(((JTextComponent) component).getText()).append('\n');
			else if (component instanceof JLabel)
				texts.append(((JLabel) component).getText()).append('\n');
		return texts.toString();
	}

	public static void put(Collection collection, String name, String xml) throws Exception
	{
		Resource resource = collection.createResource(name, XMLResource.RESOURCE_TYPE);
		resource.setContent(xml);
		collection.storeResource(resource);
	}
}

package fad.app.impl;

import fad.app.error.Error_support;
import fad.markup.Processor;
import fad.swingXt.Swing;
import fad.swingXt.action.ActionFace;
import fad.swingXt.action.ActionFaceManager;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.action.Swing_action_list;
import fad.swingXt.fuml.Grammar;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import managed_data.Managed_ui_document;

import org.xml.sax.InputSource;

/**
 * Starts the application for an advisor: registers the advisor as bean "app_advisor", lets it
 * initialize, then, unless the JVM is headless, prepares Swing, reports uncaught errors through
 * Error_support, opens the main window with the advisor's action lists as menu bar and tool bar and
 * shows the starting page.
 * <p>
 * The application's files are found by file name, first in the working directory, then at the
 * root of the class path. An action list is read from the markup file &lt;id&gt;.xml through the
 * markup engine (fad.markup.Processor, with the Grammar registered here): its ActionList element of
 * that id, whose Action children are the entries and whose ActionList children are sub menus. The
 * attribute command names an entry's command, name its text (else the name of the command's
 * default face); each child element of an Action is a parameter, by its name and text.
 */
public class Application_launcher
{
	private final ApplicationConfiguration configuration;
	private final Properties properties;
	private final ClassLoader class_loader;

	/**
	 * @param properties the system properties the application started with
	 * @param class_loader the loader of the application's class path resources
	 */
	public Application_launcher(ApplicationConfiguration configuration, Properties properties, ClassLoader class_loader)
	{
		this.configuration = configuration;
		this.properties = properties;
		this.class_loader = class_loader;
	}

	public InputStream find_resource_by_filename_as_stream(String filename) throws IOException
	{
		File file = new File(properties.getProperty("user.dir", "."), filename);
		if (file.isFile())
			return new FileInputStream(file);
		InputStream resource = class_loader.getResourceAsStream(filename);
		if (resource == null)
			throw new FileNotFoundException(filename);
		return resource;
	}

	public void launch(Application_advisor advisor) throws Exception
	{
		Application.getInstance().setConfiguration(configuration);
		Application.getInstance().registerBean("app_advisor", advisor);
		Processor.register_grammar(Grammar.class);
		advisor.initialize();
		if (GraphicsEnvironment.isHeadless())
			return;
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> Error_support.report(error));
		Swing.swing_initialize();
		Swing_action_list menu_bar = action_list(advisor.getMenuBarActionListId());
		Swing_action_list tool_bar = action_list(advisor.getToolBarActionListId());
		SwingUtilities.invokeAndWait(() ->
		{
			Application_window window = new Application_window(advisor, menu_bar, tool_bar);
			window.show();
			try
			{
				window.showPage(advisor.getStartingPageId());
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException("could not show the page " + advisor.getStartingPageId(), e);
			}
			advisor.started(window);
		});
	}

	/**
	 * Reads the markup file &lt;id&gt;.xml and takes its ActionList of that id.
	 */
	private Swing_action_list action_list(String id) throws Exception
	{
		try (InputStream in = find_resource_by_filename_as_stream(id + ".xml"))
		{
			Managed_ui_document document = Managed_ui_document.load(new InputSource(in), id, null);
			Swing_action_list list = (Swing_action_list) document.processor().getObject(document.getElementById(id));
			with_faces(list);
			return list;
		}
	}

	/**
	 * An action without a name takes the name of its command's default face, and the face's
	 * mnemonic and accelerator.
	 */
	private static void with_faces(Swing_action_base action)
	{
		ActionFace face = action.getActionCommand() == null ? null : ActionFaceManager.instance().getFace(action.getActionCommand());
		if (face != null)
		{
			if (action.getName() == null || action.getName().isEmpty())
				action.putValue(Action.NAME, face.getName());
			action.putValue(Action.MNEMONIC_KEY, face.getMnemonic());
			action.putValue(Action.ACCELERATOR_KEY, face.getAccelerator());
		}
		if (action instanceof Swing_action_list)
			for (Action entry : (Swing_action_list) action)
				with_faces((Swing_action_base) entry);
	}
}

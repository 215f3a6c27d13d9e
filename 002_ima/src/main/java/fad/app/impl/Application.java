package fad.app.impl;

import fad.swingXt.Memento;
import fad.swingXt.XML_memento;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xml.sax.InputSource;

/**
 * The running application: its beans by id (the advisor under "app_advisor", the page
 * descriptors under their ids, ...), its windows, the thread pool for background work and the
 * memento of its settings, kept in memento.xml in the user's local application data.
 */
public class Application
{
	private static final Application instance = new Application();

	private static final WindowManager window_manager = new WindowManager();

	private static final ExecutorService global_execution_service = Executors.newCachedThreadPool(task ->
	{
		Thread thread = new Thread(task, "application");
		thread.setDaemon(true);
		return thread;
	});

	private static final ExecutorService single_executor_service = Executors.newSingleThreadExecutor(task ->
	{
		Thread thread = new Thread(task, "application single");
		thread.setDaemon(true);
		return thread;
	});

	private final Map<String, Object> beans = new ConcurrentHashMap<>();

	private ApplicationConfiguration configuration;

	private XML_memento memento;

	public static Application getInstance()
	{
		return instance;
	}

	/**
	 * @return whether the program runs in that debug mode; no start of this program switches one on
	 */
	public static boolean isDebugMode(String mode)
	{
		return false;
	}

	public static ExecutorService global_execution_service()
	{
		return global_execution_service;
	}

	public static WindowManager getWindowManager()
	{
		return window_manager;
	}

	/**
	 * @return the thread that runs background work one piece after the other
	 */
	public static ExecutorService single_executor_service()
	{
		return single_executor_service;
	}

	/**
	 * @return the bean registered under the id, as the type; null where none is
	 */
	public static <T> T getObject(String id, Class<T> type)
	{
		return type.cast(instance.getBean(id));
	}

	public static Application_advisor app_advisor()
	{
		return (Application_advisor) instance.getBean("app_advisor");
	}

	public void registerBean(String id, Object bean)
	{
		beans.put(id, bean);
	}

	/**
	 * @return the bean registered under the id, null where none is
	 */
	public Object getBean(String id)
	{
		return beans.get(id);
	}

	/**
	 * @return the program's configuration document, registered as the bean "config"; null where
	 * none is
	 */
	public fad.xml.dom.Document getConfig()
	{
		return (fad.xml.dom.Document) getBean("config");
	}

	void setConfiguration(ApplicationConfiguration configuration)
	{
		this.configuration = configuration;
	}

	public String getVendor()
	{
		return configuration.getVendor();
	}

	/**
	 * @return the settings, read from memento.xml on first use, or new where there is none yet
	 */
	public synchronized Memento getMemento()
	{
		if (memento == null)
		{
			File file = memento_file();
			try
			{
				memento = file.isFile() ? XML_memento.read(new InputSource(file.toURI().toString()))
						: new XML_memento("memento", configuration.getName());
			}
			catch (IOException e)
			{
				throw new IllegalStateException("could not read " + file, e);
			}
		}
		return memento;
	}

	/**
	 * Writes the settings back to memento.xml.
	 */
	synchronized void store_memento() throws IOException
	{
		if (memento == null)
			return;
		File file = memento_file();
		file.getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))
		{
			memento.save(out);
		}
	}

	private static File memento_file()
	{
		return new File(app_advisor().getUserData().getLocalAppData(), "memento.xml");
	}
}

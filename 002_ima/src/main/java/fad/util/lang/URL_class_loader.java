package fad.util.lang;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's class loader: it adds the jars in the folder "lib" of the working directory to
 * the classes of its parent.
 */
public class URL_class_loader extends URLClassLoader
{
	private URL_class_loader(URL[] urls, ClassLoader parent)
	{
		super(urls, parent);
	}

	public static URL_class_loader init_class_loader(ClassLoader parent) throws MalformedURLException
	{
		List<URL> urls = new ArrayList<>();
		File[] jars = new File("lib").listFiles((folder, name) -> name.endsWith(".jar"));
		if (jars != null)
			for (File jar : jars)
				urls.add(jar.toURI().toURL());
		return new URL_class_loader(urls.toArray(new URL[0]), parent);
	}
}

package fad.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Adds a jar or folder to the system class path. This works only on JVMs before 1.9, whose
 * system class loader is a URLClassLoader.
 */
public final class ClassPathModifier
{
	private ClassPathModifier()
	{
	}

	public static void addURL(File file) throws IOException
	{
		try
		{
			Method add_url = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
			add_url.setAccessible(true);
			add_url.invoke(ClassLoader.getSystemClassLoader(), file.toURI().toURL());
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			throw new IOException("could not add " + file + " to the class path", e);
		}
	}
}

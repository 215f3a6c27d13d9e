package fad.lang;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads resources that lie beside a class.
 */
public final class Resources
{
	private Resources()
	{
	}

	/**
	 * @throws FileNotFoundException where the class has no resource of that name
	 */
	public static InputStream getResourceAsStream(Class<?> context, String name) throws IOException
	{
		InputStream in = context.getResourceAsStream(name);
		if (in == null)
			throw new FileNotFoundException(name + " beside " + context.getName());
		return in;
	}

	/**
	 * @return the UTF-8 text of the resource beside the object's class
	 */
	public static String read(Object context, String name)
	{
		try (InputStream in = getResourceAsStream(context.getClass(), name))
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}

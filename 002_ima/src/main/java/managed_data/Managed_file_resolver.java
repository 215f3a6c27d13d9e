package managed_data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Finds the files that managed data reads by path: an absolute path names a local file, any
 * other path a resource on the class path (e.g. evvemex/ima/gdv/anbieterliste.xml).
 */
public class Managed_file_resolver
{
	private static final Managed_file_resolver resolver = new Managed_file_resolver();

	public static Managed_file_resolver getResolver()
	{
		return resolver;
	}

	/**
	 * @return the URL of the file, or null where there is none
	 */
	public URL getResource(String path)
	{
		File file = new File(path);
		if (!file.isAbsolute())
			return Managed_file_resolver.class.getClassLoader().getResource(path);
		if (!file.exists())
			return null;
		try
		{
			return file.toURI().toURL();
		}
		catch (MalformedURLException e)
		{
			throw new IllegalArgumentException(path, e);
		}
	}

	/**
	 * @return the local file of the path: the resource's file where it lies in a folder of the class
	 * path, else the path as a file
	 */
	public File getFile(String path)
	{
		URL url = getResource(path);
		if (url != null && "file".equals(url.getProtocol()))
		{
			try
			{
				return new File(url.toURI());
			}
			catch (URISyntaxException e)
			{
				throw new IllegalArgumentException(path, e);
			}
		}
		return new File(path);
	}

	/**
	 * @throws FileNotFoundException where the path names nothing
	 */
	public InputStream getInputStream(String path) throws IOException
	{
		URL url = getResource(path);
		if (url == null)
			throw new FileNotFoundException(path);
		return url.openStream();
	}
}

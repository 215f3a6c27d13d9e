package fad.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Facts about the system the program runs on.
 */
public final class SystemUtil
{
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
	private static final String OS_ARCH = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);

	public static final Logger logger = Logger.getLogger("fad");

	/**
	 * Whether the program runs in the development environment; no start of this program sets it.
	 */
	public static final boolean IDE_MODE = false;

	/**
	 * Whether the program runs headless in server mode (set by the server start).
	 */
	public static boolean SERVER_MODE = false;

	private SystemUtil()
	{
	}

	public static boolean is_windows()
	{
		return OS_NAME.startsWith("windows");
	}

	public static boolean is_mac()
	{
		return OS_NAME.startsWith("mac");
	}

	/**
	 * @return true on Linux, the BSDs, macOS and the other Unix systems
	 */
	public static boolean is_unix()
	{
		return !is_windows();
	}

	public static boolean is_arm()
	{
		return OS_ARCH.startsWith("arm") || OS_ARCH.startsWith("aarch");
	}

	/**
	 * @return the specification version of the running JVM, e.g. 1.8 or 17
	 */
	public static Version getRunningJvmVersion()
	{
		return new Version(System.getProperty("java.specification.version"));
	}

	/**
	 * @return the icon at the path relative to the class's package, null where there is none
	 */
	public static Icon createIcon(Class<?> context, String path)
	{
		URL url = context.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	/**
	 * @return the UTF-8 text of the resource at the path relative to the class's package
	 * @throws IllegalArgumentException where there is no such resource
	 */
	public static String getResourceAsString(Class<?> context, String path)
	{
		try (InputStream in = context.getResourceAsStream(path))
		{
			if (in == null)
				throw new IllegalArgumentException("no resource " + path + " beside " + context.getName());
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}

package fad.util;

import java.util.logging.Logger;

/**
 * Loggers of the program.
 */
public final class LogUtils
{
	private LogUtils()
	{
	}

	/**
	 * @return the logger of the given name; it writes through the root logger's console handler
	 */
	public static Logger console_logger(String name)
	{
		return Logger.getLogger(name);
	}
}

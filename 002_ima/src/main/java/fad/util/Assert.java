package fad.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Records conditions that the code catches and goes on from.
 */
public final class Assert
{
	private static final Logger logger = Logger.getLogger(Assert.class.getName());

	private Assert()
	{
	}

	/**
	 * Logs a caught exception at debug level.
	 */
	public static void debug(Throwable th)
	{
		logger.log(Level.FINE, th.toString(), th);
	}

	/**
	 * Logs a message at debug level; with arguments the message is a String.format pattern.
	 */
	public static void debug(String message, Object... args)
	{
		logger.fine(args.length == 0 ? message : String.format(message, args));
	}

	/**
	 * @throws NullPointerException with the message where value is null
	 */
	public static <T> T notNull(T value, String message)
	{
		if (value == null)
			throw new NullPointerException(message);
		return value;
	}

	/**
	 * @throws NullPointerException with the formatted message where value is null
	 */
	public static <T> T checkNotNull(T value, String message, Object... args)
	{
		if (value == null)
			throw new NullPointerException(String.format(message, args));
		return value;
	}
}

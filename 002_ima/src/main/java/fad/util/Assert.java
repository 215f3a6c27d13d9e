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
}

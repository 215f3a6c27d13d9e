package de.invers.util;

/**
 * Records conditions that the code catches and goes on from; hands on to fad.util.Assert.
 */
public final class Assert
{
	private Assert()
	{
	}

	/**
	 * Logs a caught exception at debug level.
	 */
	public static void debug(Throwable th)
	{
		fad.util.Assert.debug(th);
	}
}

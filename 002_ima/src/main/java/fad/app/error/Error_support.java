package fad.app.error;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports errors to the user.
 */
public final class Error_support
{
	private static final Logger logger = Logger.getLogger(Error_support.class.getName());

	private Error_support()
	{
	}

	/**
	 * Logs the error.
	 */
	public static void report(Throwable error)
	{
		logger.log(Level.SEVERE, String.valueOf(error.getMessage()), error);
	}

	/**
	 * @return false where the error or one of its causes says that a host could not be found or
	 *         reached
	 */
	public static boolean is_internet_connection_available(Throwable error)
	{
		for (Throwable t = error; t != null; t = t.getCause())
			if (t instanceof UnknownHostException || t instanceof NoRouteToHostException)
				return false;
		return true;
	}
}

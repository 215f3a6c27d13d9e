package dradenix.framework;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug output of DradeNix, written to the "dradenix" logger at level FINE.
 */
public class DebugInfo {
	private static final Logger LOGGER = Logger.getLogger("dradenix");

	private DebugInfo() {}

	public static void info(String message) {
		LOGGER.log(Level.FINE, message);
	}
}

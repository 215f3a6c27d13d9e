package dradenix.framework;

import java.util.logging.Logger;

/**
 * Debug output of DradeNix, written to the "dradenix" logger.
 */
public class DebugInfo {
	private static final Logger LOGGER = Logger.getLogger("dradenix");

	private DebugInfo() {}

	public static void info(String message) {
		LOGGER.info(message);
	}
}

package dradenix.framework;

import java.util.Iterator;

/**
 * A scenario entry that holds further entries.
 */
public interface ScenarioController extends ScenarioContent {
	/** @return the held ScenarioContent entries */
	Iterator iterator();
}

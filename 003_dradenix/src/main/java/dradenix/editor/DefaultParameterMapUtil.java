package dradenix.editor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dradenix.framework.ParameterMap;
import dradenix.framework.Scenario;

/**
 * The default parameters of a scenario's robot events: the scenario's default attributes, and
 * where it has none of a name, the document's.
 */
public class DefaultParameterMapUtil {
	private DefaultParameterMapUtil() {
	}

	/**
	 * @return the defaults as they are at the time of the call
	 */
	public static ParameterMap getDefaultParameterMap(Scenario scenario, String scenarioName) {
		final Map values = new HashMap();
		for (Iterator i = scenario.getDocumentDefaultAttributeKeys(); i.hasNext();) {
			String key = (String) i.next();
			values.put(key, scenario.getDocumentDefaultAttribute(key));
		}
		for (Iterator i = scenario.getScenarioDefaultAttributeKeys(scenarioName); i.hasNext();) {
			String key = (String) i.next();
			values.put(key, scenario.getScenarioDefaultAttribute(scenarioName, key));
		}
		return new ParameterMap() {
			public String get(String name) {
				return (String) values.get(name);
			}
		};
	}
}

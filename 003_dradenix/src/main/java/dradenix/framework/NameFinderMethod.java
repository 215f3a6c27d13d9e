package dradenix.framework;

import java.awt.Component;

/**
 * Finds a component by its name (Component.getName).
 */
public class NameFinderMethod extends FinderMethod {
	public NameFinderMethod() {
		super("name");
	}

	boolean matches(Component component, String value) {
		return value.equals(component.getName());
	}
}

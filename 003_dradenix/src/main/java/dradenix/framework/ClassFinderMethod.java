package dradenix.framework;

import java.awt.Component;

/**
 * Finds a component by the name of its class or of one of its superclasses.
 */
public class ClassFinderMethod extends FinderMethod {
	public ClassFinderMethod() {
		super("class");
	}

	boolean matches(Component component, String value) {
		for (Class c = component.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getName().equals(value)) {
				return true;
			}
		}
		return false;
	}
}

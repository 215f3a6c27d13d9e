package dradenix.framework;

import java.awt.Component;

/**
 * A way to pick out a component, by one parameter of the robot event.
 */
public abstract class FinderMethod {
	private String parameterName;

	protected FinderMethod(String parameterName) {
		this.parameterName = parameterName;
	}

	/**
	 * @return the name of the parameter that holds the value looked for; it is also the key of the
	 * finder method in the definition
	 */
	public String toString() {
		return parameterName;
	}

	abstract boolean matches(Component component, String value);
}

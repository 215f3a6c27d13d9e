package dradenix.framework;

/**
 * Parameter values of a robot event by name.
 */
public interface ParameterMap {
	/**
	 * @return the value, or null when the parameter is not given
	 */
	String get(String name);
}

package dradenix.inspection;

/**
 * Reads one property of an object.
 */
public interface Processor {
	/**
	 * @param targetObject the object the property is read from
	 * @param getterName the getter the property is defined with
	 * @param argumentSource the object that asks, which may supply arguments
	 */
	Object getValue(Object targetObject, String getterName, Object argumentSource) throws ObjectInspectorException;
}

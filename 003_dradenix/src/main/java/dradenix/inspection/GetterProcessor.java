/*
 * Reads a value by reflection: the pattern gives the getter's parameter types and builds its
 * arguments from the argument source, the getter is invoked on the target, and the pattern may
 * then replace the result. Each reflective failure becomes an ObjectInspectorException naming the
 * getter.
 */
package dradenix.inspection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads a property by calling the public getter of the target as its pattern says.
 */
public class GetterProcessor implements Processor {
	private GetterProcessPattern pattern;

	public GetterProcessor(GetterProcessPattern pattern) {
		this.pattern = pattern;
	}

	public Object getValue(Object targetObject, String getterName, Object argumentSource) throws ObjectInspectorException {
		try {
			// Only a public method, declared or inherited, whose parameter types match the
			// pattern's exactly is found.
			Method getter = targetObject.getClass().getMethod(getterName, pattern.getArgumentType());
			Object result = getter.invoke(targetObject, pattern.makeUpArguments(argumentSource));
			return pattern.modifyResult(argumentSource, result);
		} catch (NoSuchMethodException x) {
			throw new ObjectInspectorException("No getter " + getterName + " in " + targetObject.getClass().getName());
		} catch (IllegalAccessException x) {
			throw new ObjectInspectorException("Can't call " + getterName + ": " + x.getMessage());
		} catch (InvocationTargetException x) {
			throw new ObjectInspectorException(getterName + " failed: " + x.getCause());
		}
	}
}

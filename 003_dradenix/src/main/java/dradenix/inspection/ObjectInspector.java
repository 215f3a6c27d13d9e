package dradenix.inspection;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads properties of objects by name. A property defined for the object's class with
 * addProcesserDefinition is read by its Processor; any other property by its bean getter (get or
 * is followed by the capitalised name). A dotted name such as "cell.text" reads each part from the
 * value of the one before.
 */
public class ObjectInspector {
	private static final GetterProcessPattern NO_ARGUMENT = new GetterProcessPattern() {
		public Class[] getArgumentType() {
			return new Class[0];
		}

		public Object[] makeUpArguments(Object argumentSource) {
			return new Object[0];
		}

		public Object modifyResult(Object argumentSource, Object result) {
			return result;
		}
	};
	private static final Processor BEAN_PROCESSOR = new GetterProcessor(NO_ARGUMENT);

	/** Definition entries; a later one for the same class and property wins. */
	private List definitions = new ArrayList();

	private static class Definition {
		Class targetClass;
		String getterName;
		String propertyName;
		Processor processor;
	}

	/**
	 * @param propertyName the name the property is read by; null when it is the getter's name
	 */
	public void addProcesserDefinition(Class targetClass, String getterName, String propertyName, Processor processor) {
		Definition d = new Definition();
		d.targetClass = targetClass;
		d.getterName = getterName;
		d.propertyName = propertyName == null ? getterName : propertyName;
		d.processor = processor;
		definitions.add(d);
	}

	/**
	 * @return the value, or null when a part of a dotted name is read from null
	 */
	public Object getValue(Object target, String property, Object argumentSource) throws ObjectInspectorException {
		Object value = target;
		String[] names = property.split("\\.");
		for (int i = 0; i < names.length && value != null; i++) {
			value = getPropertyValue(value, names[i], argumentSource);
		}
		return value;
	}

	private Object getPropertyValue(Object target, String name, Object argumentSource) throws ObjectInspectorException {
		for (int i = definitions.size() - 1; i >= 0; i--) {
			Definition d = (Definition) definitions.get(i);
			if (d.propertyName.equals(name) && d.targetClass.isInstance(target)) {
				return d.processor.getValue(target, d.getterName, argumentSource);
			}
		}
		String capitalised = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		String getterName = "get" + capitalised;
		try {
			target.getClass().getMethod(getterName);
		} catch (NoSuchMethodException x) {
			getterName = "is" + capitalised;
		}
		return BEAN_PROCESSOR.getValue(target, getterName, argumentSource);
	}
}

package dradenix.framework;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dradenix.definition.DradeNixDefinition;
import dradenix.definition.RobotEventElement;

/**
 * Creates robot events by name. Each event class supplies a Factory; the definition names the
 * classes, and each is registered under the event name its Factory gives.
 */
public class RobotEventFactory {
	private Map factories = new HashMap();

	/**
	 * Registers the Factory of every robot event in the definition, got from the static
	 * getFactory() of the class the definition names.
	 */
	public RobotEventFactory(DradeNixDefinition definition) {
		for (Iterator i = definition.getRobotEventElements(); i.hasNext();) {
			RobotEventElement element = (RobotEventElement) i.next();
			try {
				Class c = Class.forName(element.getFactoryClassName());
				register((Factory) c.getMethod("getFactory").invoke(null));
			} catch (Exception x) {
				throw new IllegalArgumentException("Can't register robot event " + element.getName() + ": " + x, x);
			}
		}
	}

	private void register(Factory factory) {
		factory.owner = this;
		factories.put(factory.getEventName(), factory);
	}

	/**
	 * @throws FactoryException when no event of that name is registered or the parameters do not
	 * make up one
	 */
	public RobotEvent newInstance(String eventName, FinderMethodSet finderMethodSet, ParameterMap parameters,
			TestSetting testSetting) throws FactoryException {
		Factory factory = (Factory) factories.get(eventName);
		if (factory == null) {
			throw new FactoryException("Unknown robot event. name=" + eventName);
		}
		try {
			return factory.newInstance(finderMethodSet, parameters, testSetting);
		} catch (IllegalArgumentException x) {
			throw new FactoryException(eventName + ": " + x.getMessage());
		}
	}

	/**
	 * Builds one kind of robot event from its parameters.
	 */
	public abstract static class Factory {
		private RobotEventFactory owner;

		/**
		 * @throws IllegalArgumentException when a parameter is missing or malformed
		 */
		protected abstract RobotEvent newInstance(FinderMethodSet finderMethodSet, ParameterMap parameters,
				TestSetting testSetting) throws IllegalArgumentException;

		protected abstract String getEventName();

		/** @return the RobotEventFactory this is registered in, for building inner events */
		protected RobotEventFactory getOwner() {
			return owner;
		}

		protected String getStringValue(String name, ParameterMap parameters) throws IllegalArgumentException {
			String value = parameters.get(name);
			if (value == null) {
				throw new IllegalArgumentException(name + " is not specified.");
			}
			return value;
		}

		protected String getStringValue(String name, ParameterMap parameters, String defaultValue) {
			String value = parameters.get(name);
			return value == null ? defaultValue : value;
		}

		protected int getIntValue(String name, ParameterMap parameters) throws IllegalArgumentException {
			return toInt(name, getStringValue(name, parameters));
		}

		protected int getIntValue(String name, ParameterMap parameters, int defaultValue) throws IllegalArgumentException {
			String value = parameters.get(name);
			return value == null ? defaultValue : toInt(name, value);
		}

		protected boolean getBooleanValue(String name, ParameterMap parameters, boolean defaultValue) {
			String value = parameters.get(name);
			return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
		}

		private int toInt(String name, String value) {
			try {
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException x) {
				throw new IllegalArgumentException(name + " is not a number. value=" + value);
			}
		}
	}

	public static class FactoryException extends Exception {
		private static final long serialVersionUID = 3047417760186036925L;

		public FactoryException(String message) {
			super(message);
		}
	}
}

package dradenix.framework;

import java.awt.Robot;

/**
 * A user action or check that java.awt.Robot carries out. Its attributes describe it in the
 * scenario XML, where the element name is the event name.
 */
public abstract class RobotEvent implements ScenarioContent, Cloneable {
	/** @return the name the event is registered under in the RobotEventFactory */
	public abstract String getEventName();

	/**
	 * Adds the attributes of this event. Attributes whose value equals the default parameter of
	 * the same name are left out.
	 * @param defaultParameters may be null
	 */
	public abstract void setUpAttributes(AttributeStrings attributeStrings, ParameterMap defaultParameters);

	public abstract void execute(Robot robot) throws ExecuteException;

	public String getXMLContents(ParameterMap defaultParameters, String indent) {
		AttributeStrings attributes = new AttributeStrings(true);
		setUpAttributes(attributes, defaultParameters);
		return indent + "<" + getEventName() + attributes + "/>";
	}

	/**
	 * @return a second event with the same parameters, so that a pasted event is not the same
	 * object as its source
	 */
	public RobotEvent copy() {
		try {
			return (RobotEvent) clone();
		} catch (CloneNotSupportedException x) {
			throw new IllegalStateException(x);
		}
	}

	/** Adds the attribute unless it equals the default parameter of the same name. */
	protected static void addAttribute(AttributeStrings attributeStrings, ParameterMap defaultParameters, String key, String value) {
		if (value != null && defaultParameters != null && value.equals(defaultParameters.get(key))) {
			return;
		}
		attributeStrings.add(key, value);
	}
}

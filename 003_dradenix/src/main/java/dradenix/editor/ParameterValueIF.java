/*
 * Contract for a component that is bound to a robot event case, given parameter values and then
 * rebuilt.
 */
package dradenix.editor;

import java.util.Map;

import dradenix.definition.RobotEventElement;

public interface ParameterValueIF {
	public void setRobotEventCase(RobotEventElement.Case robotEventCase) throws IllegalArgumentException;
	public void setParameterValues(Map values);
	public void setUpParameters();
}

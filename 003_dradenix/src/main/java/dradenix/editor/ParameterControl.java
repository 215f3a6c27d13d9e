package dradenix.editor;

import java.awt.Container;

import dradenix.definition.Parameter;

/**
 * The component that edits the value of one parameter on the parameter panel.
 */
interface ParameterControl {
	String getValue();

	void setValue(String value);

	void setParameterValueComponentEnabled(boolean enabled);

	/** Takes the component off the container it was put on. */
	void removeParameterValueComponent();

	String getLabelName();

	/** Adds the component to the container. */
	void setComponentOn(Container container);

	Parameter getParameter();

	void requestFocusInWindow();
}

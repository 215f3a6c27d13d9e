package dradenix.editor;

import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import dradenix.definition.Parameter;

/**
 * One row entry of the parameter panel: a check box telling whether the parameter is given, its
 * name, and the control holding its value. These three components are added to the container in
 * that order. An unavailable parameter has its value control disabled.
 */
class ParameterControlHolder {
	private Parameter parameter;
	private Container container;
	private ParameterControl control;
	private JCheckBox availableCheckBox;
	private JLabel label;

	ParameterControlHolder(Parameter parameter, Container container, ParameterControl control) {
		this.parameter = parameter;
		this.container = container;
		this.control = control;
		availableCheckBox = new JCheckBox();
		availableCheckBox.setName(parameter.getName() + ".AVAILABLE");
		label = new JLabel(control.getLabelName());
		container.add(availableCheckBox);
		container.add(label);
		control.setComponentOn(container);
		setAvailable(false);
		availableCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean available = e.getStateChange() == ItemEvent.SELECTED;
				ParameterControlHolder.this.control.setParameterValueComponentEnabled(available);
				if (available) {
					ParameterControlHolder.this.control.requestFocusInWindow();
				}
			}
		});
	}

	ParameterControl getParameterControl() {
		return control;
	}

	boolean isAvailable() {
		return availableCheckBox.isSelected();
	}

	void setAvailable(boolean available) {
		availableCheckBox.setSelected(available);
		control.setParameterValueComponentEnabled(available);
	}

	String getParameterName() {
		return parameter.getName();
	}

	String getValue() {
		return control.getValue();
	}

	void setValue(String value) {
		control.setValue(value);
	}

	/** Takes the three components off the container. */
	void remove() {
		container.remove(availableCheckBox);
		container.remove(label);
		control.removeParameterValueComponent();
	}
}

package dradenix.editor;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

import dradenix.definition.Parameter;

/**
 * Creates the control for a parameter by its type: a text area, an array count, a class name with
 * its super types to choose from, or else a text field.
 */
class ParameterControlFactory {
	private SuperTypeListener superTypeListener;
	private ArrayParameterControl.ParameterControllsBuilder builder;

	ParameterControlFactory(SuperTypeListener superTypeListener, ArrayParameterControl.ParameterControllsBuilder builder) {
		this.superTypeListener = superTypeListener;
		this.builder = builder;
	}

	ParameterControl createParameterControlls(Parameter param) {
		if (Parameter.TEXT_AREA.equals(param.getType())) {
			return new TextAreaParameterControl(param);
		}
		if (Parameter.ARRAY.equals(param.getType())) {
			return new ArrayParameterControl(param, builder);
		}
		if (Parameter.CLASS.equals(param.getType())) {
			return new ClassParameterControl(param, superTypeListener);
		}
		return new TextFieldParameterControl(param);
	}

	/** @return a text field for the element of the array parameter with the given number */
	ParameterControl createArrayParameterControlls(Parameter param, int number) {
		return new TextFieldParameterControl(new Parameter(param.getName() + number, Parameter.TEXT, 0));
	}

	/**
	 * An editable combo box for a class name. Once a name is set or entered, its list holds the
	 * class and its super types, so a more general type can be chosen.
	 */
	static class ClassParameterControl implements ParameterControl {
		private Parameter param;
		private SuperTypeListener listener;
		private Container container;
		private DefaultComboBoxModel model = new DefaultComboBoxModel();
		private SpringComboBox comboBox;

		ClassParameterControl(Parameter param, SuperTypeListener listener) {
			this.param = param;
			this.listener = listener;
			comboBox = new SpringComboBox(model, TextFieldParameterControl.COMPONENT_WIDHT);
			comboBox.setEditable(true);
			comboBox.setName(param.getName() + ".COMBOBOX");
			comboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if ("comboBoxEdited".equals(e.getActionCommand())) {
						setValue(getValue());
					}
				}
			});
		}

		public String getValue() {
			Object item = comboBox.getEditor().getItem();
			return item == null ? "" : item.toString();
		}

		/** A class that can't be found is kept as the only entry. */
		public void setValue(String value) {
			model.removeAllElements();
			try {
				for (Iterator i = listener.getSuperTypes(value).iterator(); i.hasNext();) {
					model.addElement(i.next());
				}
			} catch (ClassNotFoundException x) {
				model.addElement(value);
			}
			comboBox.setSelectedItem(value);
		}

		public void setParameterValueComponentEnabled(boolean enabled) {
			comboBox.setEnabled(enabled);
		}

		public void removeParameterValueComponent() {
			container.remove(comboBox);
		}

		public String getLabelName() {
			return param.getName();
		}

		public void setComponentOn(Container container) {
			this.container = container;
			container.add(comboBox);
		}

		public Parameter getParameter() {
			return param;
		}

		public void requestFocusInWindow() {
			comboBox.requestFocusInWindow();
		}
	}
}

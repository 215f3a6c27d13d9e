package dradenix.editor;

import java.awt.Container;

import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import dradenix.definition.Parameter;

/**
 * Edits the number of elements of an array parameter. The elements have controls of their own;
 * when the number changes, the builder sets up the parameter controls again.
 */
class ArrayParameterControl implements ParameterControl {
	private Parameter param;
	private ParameterControllsBuilder builder;
	private Container container;
	private SpringSpinner spinner;
	private boolean settingValue;

	ArrayParameterControl(Parameter param, ParameterControllsBuilder builder) {
		this.param = param;
		this.builder = builder;
		spinner = new SpringSpinner(new SpinnerNumberModel(0, 0, 99, 1));
		spinner.setName(param.getName() + ".SPINNER");
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (!settingValue) {
					// Later, as setting up replaces this control while its event is still running.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setUpParameters();
						}
					});
				}
			}
		});
	}

	/** Has the builder set up the parameter controls for the current number of elements. */
	void setUpParameters() {
		builder.setUpParameters();
	}

	int getNumberOfArray() {
		return ((Integer) spinner.getValue()).intValue();
	}

	public String getValue() {
		return spinner.getValue().toString();
	}

	/** A value that is not a number counts as 0. */
	public void setValue(String value) {
		int number;
		try {
			number = Integer.parseInt(value.trim());
		} catch (NumberFormatException x) {
			number = 0;
		}
		settingValue = true;
		try {
			spinner.setValue(Integer.valueOf(number));
		} finally {
			settingValue = false;
		}
	}

	public void setParameterValueComponentEnabled(boolean enabled) {
		spinner.setEnabled(enabled);
	}

	public void removeParameterValueComponent() {
		container.remove(spinner);
	}

	public String getLabelName() {
		return param.getName();
	}

	public void setComponentOn(Container container) {
		this.container = container;
		container.add(spinner);
	}

	public Parameter getParameter() {
		return param;
	}

	public void requestFocusInWindow() {
		spinner.requestFocusInWindow();
	}

	/**
	 * Sets up the controls of all parameters again, those of the array elements included.
	 */
	interface ParameterControllsBuilder {
		void setUpParameters();
	}
}

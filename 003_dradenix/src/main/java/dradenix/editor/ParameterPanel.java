/*
 * Builds a scrollable grid of parameter controls for one robot event case and moves values in and
 * out of it. setRobotEventCase must be called before setUpParameters, which dereferences the case.
 * setUpParameters first snapshots the name and value of every available control into the shared
 * parameters map, then discards all holders and recreates one per parameter through the factory,
 * restoring values by name. As a result, a value survives a case change whenever the new case has
 * a parameter with the same name. An array parameter adds one member holder per element right
 * after its own holder in controls, and getParameterValues reports every available holder except
 * the array holders themselves.
 */
package dradenix.editor;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import dradenix.definition.Parameter;
import dradenix.definition.RobotEventElement;

public class ParameterPanel implements ParameterValueIF,
		ArrayParameterControl.ParameterControllsBuilder {
	private RobotEventElement.Case robotEventCase;

	private ParameterControlFactory parameterControlFactory;

	private JPanel rootPanel;

	private JScrollPane scrollPane;

	/**
	 * Holds ParameterControlHolder objects in creation order, with each array parameter's member
	 * holders placed directly after the array holder.
	 */
	private List controls = new ArrayList();

	/**
	 * Snapshot reused on every setUpParameters call. putCurrentParameterValues clears it and
	 * refills it only from available controls, so every stored entry has available set to true.
	 */
	private Map parameters = new HashMap(); // Map<String, AvailableAndValue>

	private static final int MAX_ROWS = 3;

	private static final int DEFAULT_HEIGHT = 25;

	/**
	 * getMaxRows divides the control count by this value, and the grid is built with three times
	 * this many cells across.
	 */
	private static final int COLUMN_OF_CONTROLL = 2;

	public ParameterPanel(SuperTypeListener listener) {
		// Builds rootPanel and scrollPane before anything else, so getRootContainer has a pane to
		// return as soon as construction ends.
		buildUpPanel();

		parameterControlFactory = new ParameterControlFactory(listener, this);
	}

	public Container getRootContainer() {
		return scrollPane;
	}
	
	public void setRobotEventCase(RobotEventElement.Case robotEventCase) {
		this.robotEventCase = robotEventCase;
	}

	/**
	 * Collects a KeyAndValue for each available holder in grid order. Array holders are skipped,
	 * so only their member holders contribute entries.
	 */
	public List getParameterValues() {
		List result = new ArrayList();
		Iterator i = controls.iterator();
		while (i.hasNext()) {
			ParameterControlHolder holder = (ParameterControlHolder) i.next();
			ParameterControl control = holder.getParameterControl();
			if (holder.isAvailable()
					&& !(control instanceof ArrayParameterControl)) {
				String parameterName = holder.getParameterName();
				String value = holder.getValue();
				result.add(new KeyAndValue(parameterName, value));
			}
		}
		return result;
	}

	/**
	 * Takes a map of parameter name to String value. Names with no entry or a null value leave
	 * their control unchanged.
	 */
	public void setParameterValues(Map values) {
		// Array holders are handled first. They get their value and setUpParameters call before
		// the plain pass runs.
		for (int i = 0; i < controls.size(); i++) {
			ParameterControlHolder holder = (ParameterControlHolder) controls
					.get(i);
			ParameterControl control = holder.getParameterControl();
			if (control instanceof ArrayParameterControl) {
				ArrayParameterControl arrayControll = (ArrayParameterControl) control;
				String parameterName = holder.getParameterName();
				String parameterValue = (String) values.get(parameterName);
				if (parameterValue != null) {
					holder.setAvailable(true);
					arrayControll.setValue(parameterValue);
					arrayControll.setUpParameters();
				}
			}
		}

		// Reads controls.size() again rather than reusing the first loop's bound, so this pass
		// fills every holder present after the array controls were set up.
		for (int i = 0; i < controls.size(); i++) {
			ParameterControlHolder holder = (ParameterControlHolder) controls
					.get(i);
			String parameterName = holder.getParameterName();
			String parameterValue = (String) values.get(parameterName);
			if (parameterValue != null) {
				holder.setValue(parameterValue);
				holder.setAvailable(true);
			}
		}
	}

	void buildUpPanel() {
		rootPanel = new JPanel();
		rootPanel.setName("PARAMETER");
		// Starts with MAX_ROWS rows. setUpParameters redoes the grid once the real control count
		// is known.
		SpringLayoutUtil.makeGrid(rootPanel, MAX_ROWS, COLUMN_OF_CONTROLL * 3,
				7, COLUMN_OF_CONTROLL, 7, COLUMN_OF_CONTROLL, DEFAULT_HEIGHT, 0);
		// Only vertical scrolling is allowed, so extra rows grow downward instead of widening the
		// panel.
		scrollPane = new JScrollPane(rootPanel,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	}
	
	public void setUpParameters() {
		// The snapshot has to come first, because clearParameterComponents throws the old holders
		// away and the map is then the only record of their values.
		putCurrentParameterValues(parameters);

		clearParameterComponents();
		Iterator i = robotEventCase.getParameters();
		while (i.hasNext()) {
			Parameter param = (Parameter) i.next();
			addParameter(param, parameters);
		}

		// The grid is rebuilt for the new control count, and revalidate and repaint make Swing lay
		// out and redraw the changed panel.
		int maxRows = getMaxRows();
		SpringLayoutUtil.makeGrid(rootPanel, maxRows, COLUMN_OF_CONTROLL * 3,
				7, COLUMN_OF_CONTROLL, 7, COLUMN_OF_CONTROLL, DEFAULT_HEIGHT,
				0);

		rootPanel.revalidate();
		rootPanel.repaint();
	}

	/**
	 * Returns half the control count, rounded up, but never less than MAX_ROWS. For example, 9
	 * controls give (9 + 1) / 2 = 5 rows, while 4 controls give 2, which is raised to 3.
	 */
	private int getMaxRows() {
		int maxRows = MAX_ROWS;
		int c = (controls.size() + 1) / COLUMN_OF_CONTROLL;
		if (maxRows < c) {
			maxRows = c;
		}
		return maxRows;
	}

	private void putCurrentParameterValues(Map parameters) {
		parameters.clear();
		Iterator i = controls.iterator();
		while (i.hasNext()) {
			ParameterControlHolder control = (ParameterControlHolder) i.next();
			if (control.isAvailable()) {
				String parameterName = control.getParameterName();
				boolean available = control.isAvailable();
				String value = control.getValue();
				parameters
						.put(parameterName, new AvailableAndValue(available, value));
			}
		}
	}

	/**
	 * Pairs an availability flag with a value so setUpParameters can carry control state across a
	 * rebuild.
	 */
	class AvailableAndValue {
		private boolean available;

		private String value;

		AvailableAndValue(boolean available, String value) {
			this.available = available;
			this.value = value;
		}

		public boolean isAvailable() {
			return available;
		}

		public String getValue() {
			return value;
		}

	}

	private void clearParameterComponents() {
		Iterator i = controls.listIterator();
		while (i.hasNext()) {
			ParameterControlHolder control = (ParameterControlHolder) i.next();
			// remove is called on every holder before the list is emptied.
			control.remove();
		}
		controls.clear();
	}

	private void addParameter(Parameter param, Map values) {
		ParameterControl control = parameterControlFactory
				.createParameterControlls(param);
		ParameterControlHolder holder = new ParameterControlHolder(param,
				rootPanel, control);
		controls.add(holder);

		String parameterName = param.getName();
		AvailableAndValue availableAndValue = (AvailableAndValue) values
				.get(parameterName);
		String parameterValue = getValue(availableAndValue);
		boolean available = getAvailable(availableAndValue);
		// A value is restored only when the snapshot marks the name available. A name missing from
		// the snapshot leaves the new control at its initial state.
		if (available) {
			holder.setValue(parameterValue);
			holder.setAvailable(available);
		}

		if (control instanceof ArrayParameterControl) {
			ArrayParameterControl arrayControl = (ArrayParameterControl) control;
			// Member indices start at the parameter's base number. For example, base 1 and array
			// size 3 create members 1, 2 and 3.
			int arraySize = arrayControl.getNumberOfArray();
			int baseNumber = param.getBaseNumber();
			for (int i = baseNumber; (i - baseNumber) < arraySize; i++) {
				ParameterControl arrayControlMember = parameterControlFactory
						.createArrayParameterControlls(param, i);
				Parameter arrayParameter = arrayControlMember.getParameter();
				ParameterControlHolder memberOfArray = new ParameterControlHolder(
						arrayParameter, rootPanel, arrayControlMember);
				controls.add(memberOfArray);

				String memberName = memberOfArray.getParameterName();
				AvailableAndValue memberAvailableAndValue = (AvailableAndValue) values
						.get(memberName);
				String memberValue = getValue(memberAvailableAndValue);
				boolean memberAvailable = getAvailable(memberAvailableAndValue);
				if (memberAvailable) {
					memberOfArray.setValue(memberValue);
					memberOfArray
							.setAvailable(getAvailable(memberAvailableAndValue));
				}
			}
		}
	}

	/**
	 * Null-tolerant lookup: a name absent from the snapshot yields no value.
	 */
	private String getValue(AvailableAndValue availableAndValue) {
		if (availableAndValue == null) {
			return null;
		}
		return availableAndValue.getValue();
	}

	/**
	 * A name absent from the snapshot counts as unavailable, so addParameter leaves that control
	 * untouched.
	 */
	private boolean getAvailable(AvailableAndValue availableAndValue) {
		if (availableAndValue == null) {
			return false;
		}
		return availableAndValue.isAvailable();
	}
}

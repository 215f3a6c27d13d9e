/*
 * Reads one property of the found component through the ObjectInspector inside a SwingWorker and
 * turns it into text with toString. It then either stores that text in the test setting under
 * outputTo or checks it against expected. The window is not brought to the front, since false is
 * passed as activateWindow. setUpAttributesWithoutComponentDescription writes the constructor's
 * fields back as attributes.
 */
package dradenix.extensions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;

import dradenix.framework.AttributeStrings;
import dradenix.framework.ExecuteException;
import dradenix.framework.FinderParameter;
import dradenix.framework.SwingWorker;
import dradenix.framework.TestSetting;
import dradenix.framework.WindowParameter;
import dradenix.inspection.ObjectInspector;
import dradenix.inspection.ObjectInspectorException;

/**
 * Checks a property of a component, read by the ObjectInspector, as text. Without an operator the
 * text must equal expected (a null expected asks for a null value); with one of the operators
 * &lt;, &lt;=, &gt;, &gt;=, == and != both are compared as numbers. isEqual false turns the
 * check round. With outputTo the value is written to that key of the test setting instead of
 * being checked.
 */
public abstract class VerifyRobotEvent extends RobotEventForComponent {
	private String property;
	private String expected;
	private boolean isEqual;
	private String comparativeOperator;
	private String outputTo;
	private TestSetting testSetting;
	/**
	 * One inspector per event; subclasses reach it through getObjectInspector.
	 */
	private ObjectInspector objectInspector = new ObjectInspector();

	protected VerifyRobotEvent(WindowParameter windowParameter, FinderParameter componentParameter, String property,
			String expected, boolean isEqual, String comparativeOperator, String outputTo, TestSetting testSetting) {
		super(windowParameter, componentParameter, false);
		this.property = property;
		this.expected = expected;
		this.isEqual = isEqual;
		this.comparativeOperator = comparativeOperator;
		this.outputTo = outputTo;
		this.testSetting = testSetting;
	}

	protected ObjectInspector getObjectInspector() {
		return objectInspector;
	}

	protected void execute(Robot robot, Container window, final Component targetComponent) throws ExecuteException {
		class InspectWorker extends SwingWorker {
			Object result;

			protected void run() throws ObjectInspectorException {
				result = objectInspector.getValue(targetComponent, property, VerifyRobotEvent.this);
			}
		}
		InspectWorker worker = new InspectWorker();
		try {
			worker.invokeSimple();
		} catch (RuntimeException x) {
			// A failure inside the worker arrives as a RuntimeException; its cause, when there is
			// one, supplies the message, such as an ObjectInspectorException from getValue.
			Throwable cause = x.getCause() != null ? x.getCause() : x;
			throw new ExecuteException(getEventName() + " can't read the property " + property + ". " + cause.getMessage());
		}
		// A null value stays null rather than becoming text, so without an operator it matches
		// only a null expected.
		String actual = worker.result == null ? null : worker.result.toString();
		// outputTo takes priority over the check: expected, isEqual and the operator are ignored,
		// and a null value is stored as null.
		if (outputTo != null) {
			testSetting.setString(outputTo, actual);
			return;
		}
		// Example: expected 5, operator >= and actual 7 give matched true; with isEqual false the
		// event then fails.
		boolean matched = comparativeOperator == null ? (expected == null ? actual == null : expected.equals(actual))
				: compare(actual);
		// isEqual false turns the outcome round, so the event fails when the value matches.
		if (matched != isEqual) {
			throw new ExecuteException(getEventName() + " failed. The property " + property + " of the component ("
					+ getComponentParameter() + ") should " + (isEqual ? "" : "not ") + "be "
					+ (comparativeOperator == null ? "" : comparativeOperator + " ") + expected + ", but it was " + actual + ".");
		}
	}

	private boolean compare(String actual) throws ExecuteException {
		double a;
		double e;
		try {
			// Both sides are parsed as doubles, so 3 and 3.0 are equal under ==; a null or
			// non-numeric side makes parseDouble throw, which is reported as not comparable.
			a = Double.parseDouble(actual);
			e = Double.parseDouble(expected);
		} catch (RuntimeException x) {
			throw new ExecuteException(getEventName() + " can't compare " + actual + " with " + expected + " as numbers.");
		}
		if ("<".equals(comparativeOperator)) {
			return a < e;
		} else if ("<=".equals(comparativeOperator)) {
			return a <= e;
		} else if (">".equals(comparativeOperator)) {
			return a > e;
		} else if (">=".equals(comparativeOperator)) {
			return a >= e;
		} else if ("==".equals(comparativeOperator)) {
			return a == e;
		} else if ("!=".equals(comparativeOperator)) {
			return a != e;
		}
		// Reached only when both numbers parsed but the operator is none of the six known texts.
		throw new ExecuteException("Unknown comparativeOperator " + comparativeOperator + ".");
	}

	protected void setUpAttributesWithoutComponentDescription(AttributeStrings attributeStrings) {
		attributeStrings.add("property", property);
		// isNull is written only for a check against null, not for an event that writes to
		// outputTo.
		if (expected == null && outputTo == null) {
			attributeStrings.add("isNull", true);
		}
		attributeStrings.add("expected", expected);
		// isEqual is written only when it is false.
		if (!isEqual) {
			attributeStrings.add("isEqual", false);
		}
		attributeStrings.add("comparativeOperator", comparativeOperator);
		attributeStrings.add("outputTo", outputTo);
	}
}

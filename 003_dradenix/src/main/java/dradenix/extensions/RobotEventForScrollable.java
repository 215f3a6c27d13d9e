package dradenix.extensions;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import dradenix.framework.AttributeStrings;
import dradenix.framework.ExecuteException;
import dradenix.framework.FinderParameter;
import dradenix.framework.ParameterMap;
import dradenix.framework.SwingWorker;
import dradenix.framework.WindowParameter;

/**
 * A robot event on a component in a scroll pane. Before acting on a part of the component it
 * scrolls that part into view with the mouse wheel (with Shift held for horizontal scrolling),
 * asking the subclass where the part lies.
 */
public abstract class RobotEventForScrollable extends RobotEventForComponent {
	/** Where a part lies against the visible area of its component. */
	protected static final class Direction {
		private String name;

		private Direction(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	protected static final Direction LEFT_SIDE = new Direction("LEFT_SIDE");
	protected static final Direction RIGHT_SIDE = new Direction("RIGHT_SIDE");
	protected static final Direction UPPER_SIDE = new Direction("UPPER_SIDE");
	protected static final Direction LOWER_SIDE = new Direction("LOWER_SIDE");
	protected static final Direction IN_THE_VIEW_AREA = new Direction("IN_THE_VIEW_AREA");

	/** Wheel clicks tried before giving up. */
	private static final int MAX_SCROLL = 100;

	/** Milliseconds waited at the steps of the event. */
	protected int waitTime;

	protected RobotEventForScrollable(WindowParameter windowParameter, FinderParameter componentParameter,
			boolean activateWindow, int waitTime) {
		super(windowParameter, componentParameter, activateWindow);
		this.waitTime = waitTime;
	}

	protected RobotEventForScrollable(Component component, boolean activateWindow, int waitTime) {
		super(component, activateWindow);
		this.waitTime = waitTime;
	}

	protected void scrollHorizontally(Robot robot, Component targetComponent, Object targetValue) throws ExecuteException {
		scroll(robot, targetComponent, targetValue, true);
	}

	protected void scrollVertically(Robot robot, Component targetComponent, Object targetValue) throws ExecuteException {
		scroll(robot, targetComponent, targetValue, false);
	}

	private void scroll(Robot robot, final Component targetComponent, Object targetValue, boolean horizontally)
			throws ExecuteException {
		class GetCenterWorker extends SwingWorker {
			Point result;

			protected void run() {
				Rectangle r = ((JComponent) targetComponent).getVisibleRect();
				result = new Point(r.x + r.width / 2, r.y + r.height / 2);
				SwingUtilities.convertPointToScreen(result, targetComponent);
			}
		}
		for (int i = 0; i < MAX_SCROLL; i++) {
			Direction direction = horizontally ? getHorizontalScrollDirection(targetComponent, targetValue)
					: getVertialScrollDirection(targetComponent, targetValue);
			if (direction == IN_THE_VIEW_AREA) {
				return;
			}
			GetCenterWorker worker = new GetCenterWorker();
			worker.invokeSimple();
			robot.mouseMove(worker.result.x, worker.result.y);
			if (horizontally) {
				robot.keyPress(KeyEvent.VK_SHIFT);
			}
			robot.mouseWheel(direction == LEFT_SIDE || direction == UPPER_SIDE ? -1 : 1);
			if (horizontally) {
				robot.keyRelease(KeyEvent.VK_SHIFT);
			}
			robot.waitForIdle();
		}
		throw new ExecuteException("Can't scroll to " + targetValue + ".");
	}

	/**
	 * Rethrows x as an ExecuteException; one wrapped in a RuntimeException by a SwingWorker is
	 * unwrapped.
	 */
	protected void throwExecuteException(Exception x) throws ExecuteException {
		if (x instanceof ExecuteException) {
			throw (ExecuteException) x;
		}
		if (x.getCause() instanceof ExecuteException) {
			throw (ExecuteException) x.getCause();
		}
		ExecuteException e = new ExecuteException(getEventName() + " failed. " + x);
		e.initCause(x);
		throw e;
	}

	/** @return where the part targetValue lies vertically against the visible area */
	protected abstract Direction getVertialScrollDirection(Component targetComponent, Object targetValue)
			throws ExecuteException;

	/** @return where the part targetValue lies horizontally against the visible area */
	protected abstract Direction getHorizontalScrollDirection(Component targetComponent, Object targetValue)
			throws ExecuteException;

	public void setUpAttributes(AttributeStrings attributeStrings, ParameterMap defaultParameters) {
		super.setUpAttributes(attributeStrings, defaultParameters);
		addAttribute(attributeStrings, defaultParameters, "waitTime", Integer.toString(waitTime));
	}

	protected void setUpAttributesWithoutComponentDescription(AttributeStrings attributeStrings) {
		setUpAttributesWithoutScrollableDescription(attributeStrings);
	}

	/** Adds the event's own attributes, those other than the window, component and wait ones. */
	protected abstract void setUpAttributesWithoutScrollableDescription(AttributeStrings attributeStrings);
}

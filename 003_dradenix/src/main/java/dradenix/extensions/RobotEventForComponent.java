package dradenix.extensions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Window;

import javax.swing.SwingUtilities;

import dradenix.framework.AttributeStrings;
import dradenix.framework.ExecuteException;
import dradenix.framework.FinderParameter;
import dradenix.framework.ParameterMap;
import dradenix.framework.RobotEvent;
import dradenix.framework.SwingWorker;
import dradenix.framework.WindowParameter;

/**
 * A robot event on one component: it finds the window and the component, brings the window to the
 * front if asked to, and hands both on to the subclass.
 */
public abstract class RobotEventForComponent extends RobotEvent {
	private WindowParameter windowParameter;
	private FinderParameter componentParameter;
	/** Set when the component is given directly instead of by parameters. */
	private Component component;
	private boolean activateWindow;

	/**
	 * @param activateWindow whether the window is brought to the front first, as events that
	 * use the mouse need
	 */
	protected RobotEventForComponent(WindowParameter windowParameter, FinderParameter componentParameter,
			boolean activateWindow) {
		this.windowParameter = windowParameter;
		this.componentParameter = componentParameter;
		this.activateWindow = activateWindow;
	}

	protected RobotEventForComponent(Component component, boolean activateWindow) {
		this.component = component;
		this.activateWindow = activateWindow;
	}

	/** @return null when the component was given directly */
	public FinderParameter getComponentParameter() {
		return componentParameter;
	}

	public void execute(Robot robot) throws ExecuteException {
		final Container window;
		Component target;
		if (component != null) {
			target = component;
			window = component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
		} else {
			window = windowParameter.find();
			target = componentParameter.find(window);
		}
		if (activateWindow && window instanceof Window) {
			new SwingWorker() {
				protected void run() {
					((Window) window).toFront();
				}
			}.invokeSimple();
			robot.waitForIdle();
		}
		execute(robot, window, target);
	}

	protected abstract void execute(Robot robot, Container window, Component targetComponent) throws ExecuteException;

	public void setUpAttributes(AttributeStrings attributeStrings, ParameterMap defaultParameters) {
		if (component == null) {
			windowParameter.setUpAttributes(attributeStrings, defaultParameters);
			componentParameter.setUpAttributes(attributeStrings, defaultParameters);
		}
		setUpAttributesWithoutComponentDescription(attributeStrings);
	}

	/** Adds the event's own attributes, those other than the window and component ones. */
	protected abstract void setUpAttributesWithoutComponentDescription(AttributeStrings attributeStrings);
}

package dradenix.extensions;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import dradenix.framework.ExecuteException;
import dradenix.framework.SwingWorker;

/**
 * Drags with the mouse from one point of a component to another, in small steps. A controller
 * may stop the drag early; the button is released where the drag stopped.
 */
public class DragRobotEvent {
	public static final int DEFAULT_BUTTON = InputEvent.BUTTON1_DOWN_MASK;
	/** Pixels moved between two checks of the controller. */
	private static final int STEP = 4;

	private Component component;
	private int x1;
	private int y1;
	private int x2;
	private int y2;
	private int button;
	private int waitTime;
	private DragController controller;

	/**
	 * @param x1 the start, in the component's coordinates, like y1, x2 and y2
	 * @param button the button mask for Robot.mousePress
	 * @param waitTime milliseconds waited after pressing the button
	 */
	public DragRobotEvent(Component component, int x1, int y1, int x2, int y2, int button, int waitTime) {
		this(component, x1, y1, x2, y2, button, waitTime, null);
	}

	public DragRobotEvent(Component component, int x1, int y1, int x2, int y2, int button, int waitTime,
			DragController controller) {
		this.component = component;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.button = button;
		this.waitTime = waitTime;
		this.controller = controller;
	}

	public void execute(Robot robot) throws ExecuteException {
		class GetLocationWorker extends SwingWorker {
			Point result;

			protected void run() {
				result = component.getLocationOnScreen();
			}
		}
		GetLocationWorker worker = new GetLocationWorker();
		worker.invokeSimple();
		Point origin = worker.result;
		robot.mouseMove(origin.x + x1, origin.y + y1);
		robot.waitForIdle();
		robot.mousePress(button);
		try {
			robot.waitForIdle();
			robot.delay(waitTime);
			int steps = Math.max(1, Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / STEP);
			for (int i = 1; i <= steps; i++) {
				robot.mouseMove(origin.x + x1 + (x2 - x1) * i / steps, origin.y + y1 + (y2 - y1) * i / steps);
				robot.waitForIdle();
				if (controller != null && controller.stopDragging(this, component)) {
					break;
				}
			}
		} finally {
			robot.mouseRelease(button);
			robot.waitForIdle();
		}
	}

	/**
	 * Decides after each step of a drag whether to stop it there.
	 */
	public interface DragController {
		boolean stopDragging(DragRobotEvent dragEvent, Component targetComponent) throws ExecuteException;
	}
}

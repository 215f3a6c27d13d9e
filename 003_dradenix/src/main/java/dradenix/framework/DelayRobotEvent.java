package dradenix.framework;

import java.awt.Robot;

/**
 * Waits the given milliseconds.
 */
public class DelayRobotEvent {
	private int delay;

	public DelayRobotEvent(int delay) {
		this.delay = delay;
	}

	public void execute(Robot robot) {
		robot.delay(delay);
	}
}

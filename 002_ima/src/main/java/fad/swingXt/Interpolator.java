package fad.swingXt;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import javax.swing.Timer;

/**
 * Moves a value towards a target in steps on the Swing thread: each step covers a third of the
 * distance left, at least one.
 */
public class Interpolator
{
	private final IntSupplier value;
	private final IntConsumer step;
	private final Timer timer;
	private int target;

	/**
	 * @param value reads the value
	 * @param step sets the value to the next step
	 */
	public Interpolator(IntSupplier value, IntConsumer step)
	{
		this.value = value;
		this.step = step;
		timer = new Timer(0, e -> tick());
	}

	/**
	 * @param delay the milliseconds between steps
	 */
	public void setTarget(int target, int delay)
	{
		this.target = target;
		timer.setDelay(delay);
		timer.setInitialDelay(delay);
		if (!timer.isRunning())
			timer.start();
	}

	/**
	 * @return the target while the value moves, else the value
	 */
	public int getTarget()
	{
		return timer.isRunning() ? target : value.getAsInt();
	}

	private void tick()
	{
		int current = value.getAsInt();
		int distance = target - current;
		if (distance == 0)
		{
			stop_timer();
			return;
		}
		int move = distance / 3;
		if (move == 0)
			move = distance > 0 ? 1 : -1;
		step.accept(current + move);
		if (value.getAsInt() == current)
			stop_timer();
	}

	protected void stop_timer()
	{
		timer.stop();
	}
}

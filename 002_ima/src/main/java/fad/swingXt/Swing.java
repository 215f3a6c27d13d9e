package fad.swingXt;

import javax.swing.SwingUtilities;

/**
 * Helpers for work on the Swing thread.
 */
public final class Swing
{
	private Swing()
	{
	}

	/**
	 * Runs the task at once on the Swing thread, else queues it there.
	 */
	public static void dispatch_to_edt(Runnable task)
	{
		if (SwingUtilities.isEventDispatchThread())
			task.run();
		else
			SwingUtilities.invokeLater(task);
	}
}

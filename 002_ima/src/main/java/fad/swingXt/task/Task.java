package fad.swingXt.task;

import fad.swingXt.event.Message_event_listener;
import fad.swingXt.event.Swing_progress_event_listener;

/**
 * A piece of work that runs in the background and reports its progress and messages.
 */
public interface Task
{
	String id();

	/**
	 * Starts the work in the background.
	 */
	void execute();

	boolean is_running();

	/**
	 * Asks the work to stop.
	 */
	void cancel();

	void addProgressListener(Swing_progress_event_listener listener);

	void removeProgressListener(Swing_progress_event_listener listener);

	void addMessageListener(Message_event_listener listener);

	void removeMessageListener(Message_event_listener listener);
}

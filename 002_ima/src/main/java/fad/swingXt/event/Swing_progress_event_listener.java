package fad.swingXt.event;

/**
 * Receives the progress of a source on the Swing thread.
 */
public interface Swing_progress_event_listener
{
	/**
	 * The listener was attached to a source.
	 */
	default void task_attached(Object source)
	{
	}

	default void on_start_progress(Progress_event_object progress_event_object)
	{
	}

	default void on_progress_increment(Progress_event_object progress_event_object)
	{
	}

	/**
	 * The range of the progress changed.
	 */
	default void on_progress_extent(Progress_event_object progress_event_object)
	{
	}

	/**
	 * The progress stopped.
	 */
	default void on_stop_progress(Progress_event_object progress_event_object)
	{
	}

	/**
	 * The source ended.
	 */
	default void on_progress_end(Progress_event_object progress_event_object)
	{
	}
}

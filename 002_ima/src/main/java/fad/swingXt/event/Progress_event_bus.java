package fad.swingXt.event;

/**
 * Where a piece of work reports its progress.
 */
public interface Progress_event_bus
{
	/**
	 * Reports nothing.
	 */
	Progress_event_bus EMPTY_PROGRESS_EVENT_BUS = new Progress_event_bus()
	{
		@Override
		public void start_progress(int minimum, int maximum)
		{
		}

		@Override
		public void increment_progress()
		{
		}

		@Override
		public void end_progress()
		{
		}
	};

	void start_progress(int minimum, int maximum);

	void increment_progress();

	void end_progress();
}

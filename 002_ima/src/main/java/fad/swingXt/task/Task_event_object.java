package fad.swingXt.task;

import java.util.EventObject;

/**
 * A task started or finished.
 */
public class Task_event_object extends EventObject
{
	public Task_event_object(Task task)
	{
		super(task);
	}

	public Task task()
	{
		return (Task) getSource();
	}
}

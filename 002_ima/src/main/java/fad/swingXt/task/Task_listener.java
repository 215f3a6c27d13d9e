package fad.swingXt.task;

/**
 * Told of every task that starts or finishes.
 */
public interface Task_listener
{
	void on_task_running(Task_event_object e);

	void on_task_finish(Task_event_object e);
}

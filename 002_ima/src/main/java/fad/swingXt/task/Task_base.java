package fad.swingXt.task;

import fad.app.error.Error_support;
import fad.app.impl.Application;
import fad.swingXt.Swing;
import fad.swingXt.event.Message_event_bus;
import fad.swingXt.event.Message_event_listener;
import fad.swingXt.event.Message_event_object;
import fad.swingXt.event.Progress_event_bus;
import fad.swingXt.event.Progress_event_object;
import fad.swingXt.event.Swing_message_listener;
import fad.swingXt.event.Swing_progress_event_listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A task whose work, asyncExecution, runs on the application's thread pool. It tells its progress
 * and messages ("UPDATE_CAPTION" for its text, "UPDATE_DESCRIPTION" for its description, "ERROR"
 * with the error that ended it) to its listeners, the Swing ones on the Swing thread, and every
 * start and finish to the listeners registered for all tasks. An error that no message listener
 * receives is reported through Error_support.
 */
public abstract class Task_base implements Task
{
	private static final List<Task_base> running_tasks = new CopyOnWriteArrayList<>();

	private static final List<Task_listener> task_listeners = new CopyOnWriteArrayList<>();

	private final String id;

	private final List<Swing_progress_event_listener> progress_listeners = new CopyOnWriteArrayList<>();

	private final List<Message_event_listener> message_listeners = new CopyOnWriteArrayList<>();

	private volatile boolean running;

	private volatile boolean canceled;

	private volatile Thread worker;

	private volatile int minimum;

	private volatile int maximum = -1;

	private volatile int progress;

	public Task_base()
	{
		this(null);
	}

	/**
	 * @param id the id of the task, else its class name
	 */
	public Task_base(String id)
	{
		this.id = id != null ? id : getClass().getName();
	}

	/**
	 * Tells the listener of every task that starts or finishes from now on.
	 */
	public static void register(Task_listener listener)
	{
		task_listeners.add(listener);
	}

	/**
	 * @return the running tasks with the id
	 */
	public static List<Task> running_tasks(String id)
	{
		List<Task> tasks = new ArrayList<>();
		for (Task_base task : running_tasks)
			if (task.id().equals(id))
				tasks.add(task);
		return tasks;
	}

	@Override
	public String id()
	{
		return id;
	}

	/**
	 * The work of the task.
	 */
	protected abstract void asyncExecution() throws Throwable;

	/**
	 * Runs after the work, on its thread.
	 * 
	 * @param success whether the work ended without error or cancel
	 */
	protected void postExecution(boolean success)
	{
	}

	/**
	 * Runs last, once the task no longer runs.
	 * 
	 * @param interrupted whether the task was cancelled
	 */
	protected void executionStopped(boolean interrupted)
	{
	}

	/**
	 * How urgent the task is; 0 by default.
	 */
	protected int getExecutionPriority()
	{
		return 0;
	}

	/**
	 * @return whether the task shows its work in the main window's wait panel
	 */
	public boolean isTalkable()
	{
		return true;
	}

	/**
	 * Starts the work on the application's thread pool, unless the task runs already.
	 */
	@Override
	public synchronized void execute()
	{
		if (running)
			return;
		running = true;
		canceled = false;
		running_tasks.add(this);
		Application.global_execution_service().execute(this::run);
	}

	private void run()
	{
		worker = Thread.currentThread();
		if (canceled)
			Thread.currentThread().interrupt();
		for (Task_listener listener : task_listeners)
			listener.on_task_running(new Task_event_object(this));
		for (Swing_progress_event_listener listener : progress_listeners)
			Swing.dispatch_to_edt(() -> listener.task_attached(this));
		boolean success = false;
		try
		{
			asyncExecution();
			success = !canceled;
		}
		catch (Throwable error)
		{
			if (message_listeners.isEmpty())
				Error_support.report(error);
			fire_message("ERROR", error.getMessage(), error);
		}
		finally
		{
			try
			{
				postExecution(success);
			}
			finally
			{
				worker = null;
				Thread.interrupted();
				running = false;
				running_tasks.remove(this);
				executionStopped(canceled);
				fire_progress(listener -> listener.on_progress_end(progress_event()));
				for (Task_listener listener : task_listeners)
					listener.on_task_finish(new Task_event_object(this));
			}
		}
	}

	@Override
	public boolean is_running()
	{
		return running;
	}

	/**
	 * Marks the task cancelled and interrupts its work.
	 */
	@Override
	public void cancel()
	{
		canceled = true;
		Thread thread = worker;
		if (thread != null)
			thread.interrupt();
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	/**
	 * @return whether the work was told to stop
	 */
	public boolean isExecutionStopped()
	{
		Thread thread = worker;
		return thread != null && thread.isInterrupted();
	}

	@Override
	public void addProgressListener(Swing_progress_event_listener listener)
	{
		progress_listeners.add(listener);
	}

	@Override
	public void removeProgressListener(Swing_progress_event_listener listener)
	{
		progress_listeners.remove(listener);
	}

	@Override
	public void addMessageListener(Message_event_listener listener)
	{
		message_listeners.add(listener);
	}

	@Override
	public void removeMessageListener(Message_event_listener listener)
	{
		message_listeners.remove(listener);
	}

	/**
	 * Tells the caption of the work.
	 */
	public void setText(String text)
	{
		fire_message("UPDATE_CAPTION", text, null);
	}

	/**
	 * Tells the step of the work.
	 */
	public void setDescription(String description)
	{
		fire_message("UPDATE_DESCRIPTION", description, null);
	}

	public int getProgress()
	{
		return progress;
	}

	/**
	 * Starts a progress whose end is unknown.
	 */
	protected void start_progress()
	{
		fireProgressStarted(0, -1);
	}

	protected void start_progress(int minimum, int maximum)
	{
		fireProgressStarted(minimum, maximum);
	}

	protected void increment_progress()
	{
		fireProgressIncremented();
	}

	protected void end_progress()
	{
		fireProgressEnded();
	}

	protected void fireProgressStarted(int minimum, int maximum)
	{
		this.minimum = minimum;
		this.maximum = maximum;
		progress = minimum;
		fire_progress(listener -> listener.on_start_progress(progress_event()));
	}

	protected void fireProgressIncremented()
	{
		fireProgressIncremented(1);
	}

	protected void fireProgressIncremented(int increment)
	{
		progress += increment;
		Progress_event_object event = progress_event();
		fire_progress(listener -> listener.on_progress_increment(event));
	}

	protected void fireProgressEnded()
	{
		fire_progress(listener -> listener.on_stop_progress(progress_event()));
	}

	/**
	 * @return where helpers of the work tell its steps
	 */
	protected Message_event_bus messageSourceHelper()
	{
		return this::setDescription;
	}

	/**
	 * @return where helpers of the work report its progress
	 */
	protected Progress_event_bus progress_source_helper()
	{
		return new Progress_event_bus()
		{
			@Override
			public void start_progress(int minimum, int maximum)
			{
				Task_base.this.start_progress(minimum, maximum);
			}

			@Override
			public void increment_progress()
			{
				Task_base.this.increment_progress();
			}

			@Override
			public void end_progress()
			{
				Task_base.this.end_progress();
			}
		};
	}

	private Progress_event_object progress_event()
	{
		return new Progress_event_object(this, minimum, maximum, progress);
	}

	private void fire_progress(Consumer<Swing_progress_event_listener> call)
	{
		for (Swing_progress_event_listener listener : progress_listeners)
			Swing.dispatch_to_edt(() -> call.accept(listener));
	}

	private void fire_message(String message, String value, Throwable error)
	{
		Message_event_object event = new Message_event_object(this, message, value, error);
		for (Message_event_listener listener : message_listeners)
			if (listener instanceof Swing_message_listener)
				Swing.dispatch_to_edt(() -> listener.on_message(event));
			else
				listener.on_message(event);
	}
}

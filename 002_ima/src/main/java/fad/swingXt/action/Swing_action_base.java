package fad.swingXt.action;

import fad.app.IApplicationWindow;
import fad.app.error.Error_support;
import fad.app.impl.Application;
import fad.swingXt.Swing;
import fad.swingXt.task.Task_base;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * An action run by command: execute runs doExecute with the action's default parameters, overlaid
 * by the parameters of the call. Run from a button or menu item, the parameters "__source__" and
 * "__window_source__" hold the event source; a failure is reported through Error_support.
 * Execution listeners are told before and after each execution. An action with async execution
 * enabled runs as a task in the background, with its progress text as the task's caption, and
 * tells the task's listeners its progress.
 */
public abstract class Swing_action_base extends AbstractAction
{
	private final List<ActionExecutionListener> execution_listeners = new CopyOnWriteArrayList<>();

	private final Map<Object, Object> default_parameters = new HashMap<>();

	private Map<Object, Object> parameters = Collections.emptyMap();

	private boolean async_execution_enabled;

	private String progress_text;

	private volatile Action_task task;

	public String getActionCommand()
	{
		return (String) getValue(ACTION_COMMAND_KEY);
	}

	public void setActionCommand(String command)
	{
		putValue(ACTION_COMMAND_KEY, command);
	}

	public String getName()
	{
		return (String) getValue(NAME);
	}

	public int getMnemonic()
	{
		Object mnemonic = getValue(MNEMONIC_KEY);
		return mnemonic instanceof Integer ? (Integer) mnemonic : 0;
	}

	public KeyStroke getAccelerator()
	{
		return (KeyStroke) getValue(ACCELERATOR_KEY);
	}

	public void putDefaultParameter(String key, Object value)
	{
		default_parameters.put(key, value);
	}

	/**
	 * Sets a parameter of the running or last execution, read through getParameter until the next
	 * execution.
	 */
	public void put_parameter_argument(String key, Object value)
	{
		Map<Object, Object> all = new HashMap<>(parameters);
		all.put(key, value);
		parameters = all;
	}

	/**
	 * @return the parameter of the running or last execution
	 */
	public Object getParameter(String key)
	{
		return parameters.get(key);
	}

	public Map<Object, Object> getParameters()
	{
		return parameters;
	}

	/**
	 * @return the component whose event ran the action, null where none did
	 */
	public Object getSource()
	{
		return getParameter("__source__");
	}

	/**
	 * @return the window that holds the source, through the menus that a menu item is in
	 */
	public Optional<Window> source_window_ancestor()
	{
		Object source = getSource();
		return Optional.ofNullable(source instanceof Component ? Swing.window_ancestor((Component) source) : null);
	}

	/**
	 * @return the application window that holds the source, null where none does
	 */
	public IApplicationWindow parent_app_window()
	{
		Optional<Window> window = source_window_ancestor();
		return window.isPresent() ? Application.getWindowManager().getAppWindow(window.get()) : null;
	}

	/**
	 * @param enabled whether execute starts the action as a task in the background
	 */
	public void setAsyncExecutionEnabled(boolean enabled)
	{
		async_execution_enabled = enabled;
	}

	/**
	 * Sets the caption of the running task.
	 */
	public void setProgressText(String text)
	{
		progress_text = text;
		Action_task running = task;
		if (running != null)
			running.setText(text);
	}

	/**
	 * Tells the step of the running task.
	 */
	protected void setProgressDescription(String description)
	{
		Action_task running = task;
		if (running != null)
			running.setDescription(description);
	}

	/**
	 * Starts the progress of the running task; a maximum below the minimum leaves its end unknown.
	 */
	protected void fireProgressStarted(int minimum, int maximum)
	{
		Action_task running = task;
		if (running != null)
			running.started(minimum, maximum);
	}

	protected void fireProgressIncremented()
	{
		Action_task running = task;
		if (running != null)
			running.incremented();
	}

	protected void fireProgressEnded()
	{
		Action_task running = task;
		if (running != null)
			running.ended();
	}

	/**
	 * @return whether the action did its work, or, with async execution, started
	 */
	public boolean execute(Map<Object, Object> given_parameters) throws Throwable
	{
		Map<Object, Object> all = new HashMap<>(default_parameters);
		if (given_parameters != null)
			all.putAll(given_parameters);
		parameters = all;
		if (async_execution_enabled)
		{
			new Action_task().execute();
			return true;
		}
		return run_execution();
	}

	private boolean run_execution() throws Throwable
	{
		for (ActionExecutionListener listener : execution_listeners)
			listener.preExecution(this);
		try
		{
			return doExecute();
		}
		finally
		{
			for (ActionExecutionListener listener : execution_listeners)
				listener.postExecution(this);
		}
	}

	public void addActionExecutionListener(ActionExecutionListener listener)
	{
		execution_listeners.add(listener);
	}

	protected abstract boolean doExecute() throws Throwable;

	@Override
	public void actionPerformed(ActionEvent event)
	{
		Map<Object, Object> given = new HashMap<>();
		given.put("__source__", event.getSource());
		given.put("__window_source__", event.getSource());
		try
		{
			execute(given);
		}
		catch (Throwable ex)
		{
			Error_support.report(ex);
		}
	}

	/**
	 * The background run of the action.
	 */
	private class Action_task extends Task_base
	{
		Action_task()
		{
			super(getActionCommand());
		}

		@Override
		protected void asyncExecution() throws Throwable
		{
			task = this;
			try
			{
				if (progress_text != null)
					setText(progress_text);
				run_execution();
			}
			finally
			{
				task = null;
			}
		}

		private void started(int minimum, int maximum)
		{
			fireProgressStarted(minimum, maximum);
		}

		private void incremented()
		{
			fireProgressIncremented();
		}

		private void ended()
		{
			fireProgressEnded();
		}
	}
}

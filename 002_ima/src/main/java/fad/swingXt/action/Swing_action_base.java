package fad.swingXt.action;

import fad.app.error.Error_support;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * An action run by command: execute runs doExecute with the action's default parameters, overlaid
 * by the parameters of the call. Run from a button or menu item, the parameter "__source__" holds
 * the event source; a failure is reported through Error_support. Execution listeners are told
 * before and after each execution.
 */
public abstract class Swing_action_base extends AbstractAction
{
	private final List<ActionExecutionListener> execution_listeners = new CopyOnWriteArrayList<>();

	private final Map<Object, Object> default_parameters = new HashMap<>();

	private Map<Object, Object> parameters = Collections.emptyMap();

	private boolean async_execution_enabled;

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
	 * @param enabled whether a button or menu item runs the action on a thread of its own
	 */
	public void setAsyncExecutionEnabled(boolean enabled)
	{
		async_execution_enabled = enabled;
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
	 * @return whether the action did its work
	 */
	public boolean execute(Map<Object, Object> given_parameters) throws Throwable
	{
		Map<Object, Object> all = new HashMap<>(default_parameters);
		all.putAll(given_parameters);
		parameters = all;
		for (ActionExecutionListener listener : execution_listeners)
			listener.preExecution(this);
		boolean done = doExecute();
		for (ActionExecutionListener listener : execution_listeners)
			listener.postExecution(this);
		return done;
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
		Runnable run = () ->
		{
			try
			{
				execute(given);
			}
			catch (Throwable ex)
			{
				Error_support.report(ex);
			}
		};
		if (async_execution_enabled)
			new Thread(run, "action " + getActionCommand()).start();
		else
			run.run();
	}
}

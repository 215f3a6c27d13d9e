/*
 * Action for cmd_process that launches its "command" parameter as an operating-system process and
 * does not wait for it.
 */
package fad.swingXt.action;

/**
 * Executes an external process
 */
public class ActionProcess extends Swing_action_base
{
	public ActionProcess()
	{
		setActionCommand("cmd_process");
	}

	@Override
	protected boolean doExecute() throws Throwable
	{
		final String command = (String)getParameter("command");
		System.out.println("exec command " + command);

		// The string is split on whitespace into arguments; true is returned as soon as the
		// process starts, whatever its exit code.
		Runtime.getRuntime().exec(command);
		return true;
	}
}

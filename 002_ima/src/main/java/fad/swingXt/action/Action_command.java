/*
 * Value wrapper for a command string, with equality and hash derived from that string alone.
 */
package fad.swingXt.action;

import java.util.Objects;

public class Action_command
{
	private final CharSequence	command_string;

	public Action_command(CharSequence commandString)
	{
		super();
		this.command_string = commandString;
	}
	
	public static Action_command action_command(CharSequence commandString)
	{
		return new Action_command(commandString);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(command_string);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (Objects.isNull(obj))
			return false;

		// Requires an exact class match, so a subclass instance never equals a plain
		// Action_command.
		if (this.getClass() != obj.getClass())
			return false;

		Action_command cmd = (Action_command) obj;

		// Uses the CharSequence's own equals: two Strings with the same text match, but a String
		// and a StringBuilder with the same text do not.
		return Objects.equals(this.command_string, cmd.command_string);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return command_string.toString();
	}
}

package fad.swingXt.action;

import java.util.ArrayList;
import java.util.List;

/**
 * An action that runs its actions in order, each with the parameters of this one; it succeeds
 * when every one of them does.
 */
public class CompoundAction extends Swing_action_base
{
	private final List<Swing_action_base> actions = new ArrayList<>();

	public void addAction(Swing_action_base action)
	{
		actions.add(action);
	}

	@Override
	protected boolean doExecute() throws Throwable
	{
		boolean done = true;
		for (Swing_action_base action : actions)
			done &= action.execute(getParameters());
		return done;
	}
}

package fad.swingXt.action;

import java.util.EventListener;

/**
 * Implement and add your implementation to Swing_action_base to get notified before and after an action is
 * executed. @see Swing_action_base
 */
public interface ActionExecutionListener extends EventListener
{
	void preExecution(Swing_action_base actionToExecute);

	void postExecution(Swing_action_base executedAction);
}

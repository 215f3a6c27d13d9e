/*
 * Adapts one Swing Action to the Action_controller contract: it answers only for the action's
 * ActionCommandKey, runs commands through the action, and turns the action's property events into
 * controller events.
 */
package fad.swingXt.action;

import fad.util.WeakPropertyChangeListener;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.Action;

public class ActionControllerToAction extends AbstractActionController
{
	private final Action			action;
	/**
	 * Kept in a field because the action only sees it through a WeakPropertyChangeListener
	 * wrapper; "enabled" changes become fireEnabledChanged calls, and other changes are forwarded
	 * unless the action itself is their source.
	 */
	private PropertyChangeListener	actionListener	= new PropertyChangeListener()
													{
														@Override
														public void propertyChange(final PropertyChangeEvent evt)
														{
															if ("enabled".equalsIgnoreCase(evt.getPropertyName()))
															{
																final boolean enabled = (Boolean)evt.getNewValue();
																fireEnabledChanged((String)action.getValue("ActionCommandKey"), enabled);
															}
															else
															{
																if (evt.getSource() != action)
																{
																	firePropertyChange(evt);
																}
															}
														}
													};

	protected Action getAction()  // $codepro.audit.disable useArrayMethod
	{
		return action;
	}

	public ActionControllerToAction(Action action)
	{
		this.action = action;
		action.addPropertyChangeListener(new WeakPropertyChangeListener(actionListener, action));
	}

	@Override
	public boolean execute(String commandId, Map<Object, Object> parameters) throws Throwable
	{
		// A Swing_action_base that is given parameters runs them through its own execute, and that
		// result is returned; without parameters it falls through to actionPerformed.
		if (action instanceof Swing_action_base)
		{
			Swing_action_base action = (Swing_action_base)this.action;
			if (parameters != null)
			{
				return action.execute(parameters);
			}
		}

		// The event source is the "__source__" parameter when parameters exist, else the action;
		// e.g. null parameters give source action, id 0 and command commandId. This path always
		// reports true.
		final ActionEvent event = new ActionEvent((parameters != null) ? parameters.get("__source__") : action, 0, commandId.toString());
		action.actionPerformed(event);
		return true;
	}

	@Override
	public boolean hasAction(String commandId)  // $codepro.audit.disable useEquals
	{
		final String command = (String)action.getValue("ActionCommandKey");
		return (command != null) && command.equals(commandId);
	}

	@Override
	public boolean isEnabled(String commandId)
	{
		// commandId is ignored; enablement comes from the action alone.
		return action.isEnabled();
	}

	@Override
	public ActionFace getFace(String commandId)  // $codepro.audit.disable useEquals
	{
		if ((commandId == null) || !commandId.equals(action.getValue("ActionCommandKey")))
		{
			return null;
		}
		return new ActionToFaceAdapter(action);
	}
}

/*
 * The label is built once, on first use of the component, so a message set later is not shown.
 * Both actions come from overridable factories and are made together on first request. The button
 * bar is the list set from outside or, without one, cancel then finish.
 */
package fad.app.page;

import fad.app.IApplicationPage;
import fad.app.IView;
import fad.app.IViewDescriptor;
import fad.app.impl.dialog.Message;
import fad.app.impl.view.View_base;
import fad.swingXt.Swing_label;
import fad.swingXt.Swing_panel;
import fad.swingXt.action.Swing_action;
import fad.swingXt.action.Swing_action_list;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A view that shows a message beside an icon, with the buttons "OK" (cmd_ok) and "Abbrechen"
 * (cmd_cancel) below it; a subclass may give other actions, or none for cancel. The view is its own
 * descriptor.
 */
public class Alert_message_view extends View_base implements IViewDescriptor, Button_bar_action_supplier
{
	private Message message;
	private Swing_action finish_action;
	private Swing_action cancel_action;
	private boolean actions_created;
	private Collection<Action> actions_for_button_bar;

	public void setMessage(Message message)
	{
		this.message = message;
	}

	public Message getMessage()
	{
		return message;
	}

	@Override
	protected JComponent create_component()
	{
		Swing_label label = new Swing_label();
		label.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
		label.setIconTextGap(12);
		label.setVerticalAlignment(SwingConstants.TOP);
		// Without a message the label shows only the icon.
		if (message != null)
			message.renderMessage(label);
		Swing_panel panel = new Swing_panel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(label, BorderLayout.CENTER);
		return panel;
	}

	protected Swing_action create_finish_action()
	{
		Swing_action ok_action = new Swing_action();
		ok_action.setActionCommand("cmd_ok");
		ok_action.setName("OK");
		return ok_action;
	}

	/**
	 * An override that returns null removes the cancel button and its gap.
	 */
	protected Swing_action create_cancel_action()
	{
		Swing_action cancel_action = new Swing_action();
		cancel_action.setActionCommand("cmd_cancel");
		cancel_action.setName("Abbrechen");
		return cancel_action;
	}

	private void create_actions()
	{
		if (actions_created)
			return;
		// The flag is set before the factories run, so a factory that asks for finish_action or
		// cancel_action gets the current field instead of recursing, and a factory that returns
		// null is not asked again.
		actions_created = true;
		finish_action = create_finish_action();
		cancel_action = create_cancel_action();
		// A controller a factory already set is kept; otherwise this view handles the action.
		for (Swing_action action : new Swing_action[] { finish_action, cancel_action })
			if (action != null && action.getController() == null)
				action.setController(this);
	}

	public Swing_action finish_action()
	{
		create_actions();
		return finish_action;
	}

	public Swing_action cancel_action()
	{
		create_actions();
		return cancel_action;
	}

	/**
	 * @return the actions set, else cancel and finish, where there are, on the right
	 */
	@Override
	public Collection<Action> actions_for_button_bar()
	{
		// Default order is glue, Abbrechen, gap, OK; with no cancel action only glue and OK.
		// Setting null brings the default back.
		if (actions_for_button_bar != null)
			return actions_for_button_bar;
		Swing_action_list list = new Swing_action_list();
		list.addGlue();
		if (cancel_action() != null)
		{
			list.add(cancel_action());
			list.addGap();
		}
		if (finish_action() != null)
			list.add(finish_action());
		return list;
	}

	@Override
	public void actions_for_button_bar(Collection<Action> actions_for_button_bar)
	{
		this.actions_for_button_bar = actions_for_button_bar;
	}

	@Override
	public IView createView(IApplicationPage page)
	{
		return this;
	}

	@Override
	public String getId()
	{
		// getClass gives each subclass its own id.
		return getClass().getName();
	}

	@Override
	public String getName()
	{
		return "";
	}

	@Override
	public IViewDescriptor name(String name)
	{
		return this;
	}
}

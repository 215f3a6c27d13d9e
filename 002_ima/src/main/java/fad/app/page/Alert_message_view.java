package fad.app.page;

import fad.app.impl.dialog.Message;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * interim: a view that shows a message, with the members that managed_data's views call; the
 * Swing widgets' branch writes the full type.
 */
public class Alert_message_view extends JPanel
{
	private final JLabel label = new JLabel();

	public Alert_message_view()
	{
		super(new BorderLayout());
		add(label, BorderLayout.CENTER);
	}

	public void setMessage(Message message)
	{
		message.renderMessage(label);
	}

	/**
	 * @return the actions of the button bar below the message; none here
	 */
	public Collection<Action> actions_for_button_bar()
	{
		return new ArrayList<>();
	}
}

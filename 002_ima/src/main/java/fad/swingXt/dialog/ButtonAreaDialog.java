package fad.swingXt.dialog;

import fad.swingXt.Cancel_aware;
import fad.swingXt.Swing_label;
import fad.swingXt.Swing_panel;
import fad.swingXt.action.Swing_action_list;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

/**
 * A modal dialog with a title area (title, message and error message) above its content and a bar
 * of buttons below it. It keeps whether the user cancelled it. Closing the window does nothing by
 * itself: the dialog's owner listens for it.
 */
public class ButtonAreaDialog extends JDialog implements Cancel_aware
{
	private final Swing_panel title_area = new Swing_panel(new BorderLayout(0, 4));
	private final Swing_label title_label = new Swing_label();
	private final Swing_label message_label = new Swing_label();
	private final Swing_label error_label = new Swing_label();
	private final Swing_panel center = new Swing_panel(new BorderLayout());
	private final JSeparator button_bar_separator = new JSeparator();
	private final Swing_panel button_bar = new Swing_panel();
	private boolean cancelled;
	private boolean built;

	public ButtonAreaDialog()
	{
		this(null);
	}

	public ButtonAreaDialog(Window owner)
	{
		super(owner, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		title_label.setFont(title_label.getFont().deriveFont(Font.BOLD));
		error_label.setForeground(Color.decode("#D9443A"));
		title_area.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		title_area.add(title_label, BorderLayout.NORTH);
		title_area.add(message_label, BorderLayout.CENTER);
		title_area.add(error_label, BorderLayout.SOUTH);
		button_bar.setLayout(new BoxLayout(button_bar, BoxLayout.X_AXIS));
		button_bar.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		Swing_panel south = new Swing_panel(new BorderLayout());
		south.add(button_bar_separator, BorderLayout.NORTH);
		south.add(button_bar, BorderLayout.CENTER);
		Swing_panel root = new Swing_panel(new BorderLayout());
		root.add(title_area, BorderLayout.NORTH);
		root.add(center, BorderLayout.CENTER);
		root.add(south, BorderLayout.SOUTH);
		super.setContentPane(root);
		built = true;
	}

	/**
	 * Shows the title in the window's title bar and in the title area.
	 */
	@Override
	public void setTitle(String title)
	{
		super.setTitle(title);
		if (built)
			title_label.setText(title);
	}

	public void setMessage(String message)
	{
		message_label.setText(message);
	}

	public void setErrorMessage(String message)
	{
		error_label.setText(message);
	}

	public void setTitleAreaVisible(boolean visible)
	{
		title_area.setVisible(visible);
	}

	public void setButtonBarSeparatorVisible(boolean visible)
	{
		button_bar_separator.setVisible(visible);
	}

	/**
	 * Shows the content between the title area and the button bar.
	 */
	@Override
	public void setContentPane(Container content)
	{
		if (!built)
		{
			super.setContentPane(content);
			return;
		}
		center.removeAll();
		center.add(content, BorderLayout.CENTER);
		center.revalidate();
		center.repaint();
	}

	/**
	 * A button for each action, Swing_action_list.GLUE as space that takes what is left,
	 * Swing_action_list.GAP as a small space.
	 */
	public void setButtonBarActions(Collection<Action> actions)
	{
		button_bar.removeAll();
		for (Action action : actions)
			if (action == Swing_action_list.GLUE)
				button_bar.add(Box.createHorizontalGlue());
			else if (action == Swing_action_list.GAP)
				button_bar.add(Box.createHorizontalStrut(6));
			else
				button_bar.add(new JButton(action));
		button_bar.revalidate();
		button_bar.repaint();
	}

	/**
	 * @return the button of the bar with the action command, null where there is none
	 */
	public AbstractButton getButton(String command)
	{
		for (Component c : button_bar.getComponents())
			if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand()))
				return (AbstractButton) c;
		return null;
	}

	@Override
	public void setDialogCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	@Override
	public boolean isDialogCancelled()
	{
		return cancelled;
	}
}

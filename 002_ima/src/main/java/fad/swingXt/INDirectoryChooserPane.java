package fad.swingXt;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A folder field with a button beside it that opens a folder chooser; a chosen folder goes into
 * the field, and the action listeners get the action command.
 */
public class INDirectoryChooserPane extends JPanel
{
	private final JTextField field = new JTextField(20);
	private final JButton button = new JButton("...");
	private String action_command = "";

	/**
	 * @param button_position SwingConstants.LEFT puts the button before the field, else after it
	 */
	public INDirectoryChooserPane(int button_position)
	{
		super(new BorderLayout());
		add(field, BorderLayout.CENTER);
		add(button, button_position == SwingConstants.LEFT ? BorderLayout.WEST : BorderLayout.EAST);
		button.addActionListener(e -> choose());
	}

	private void choose()
	{
		JFileChooser chooser = new JFileChooser(getDirectory());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			setDirectory(chooser.getSelectedFile());
	}

	public File getDirectory()
	{
		return field.getText().isEmpty() ? null : new File(field.getText());
	}

	/**
	 * Shows the folder and tells the action listeners.
	 */
	public void setDirectory(File directory)
	{
		field.setText(directory == null ? "" : directory.getPath());
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, action_command);
		for (ActionListener l : listenerList.getListeners(ActionListener.class))
			l.actionPerformed(event);
	}

	public void setActionCommand(String command)
	{
		action_command = command;
	}

	public String getActionCommand()
	{
		return action_command;
	}

	public void addActionListener(ActionListener l)
	{
		listenerList.add(ActionListener.class, l);
	}

	public JButton getButton()
	{
		return button;
	}
}

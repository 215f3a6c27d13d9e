package fad.swingXt.dialog;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * A dialog with a title area above its content, showing a message.
 */
public class TitleAreaDialog extends JDialog
{
	private final JLabel message = new JLabel();

	public TitleAreaDialog()
	{
		message.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		getContentPane().add(message, BorderLayout.NORTH);
	}

	public void setMessage(String text)
	{
		message.setText(text);
	}

	public void setTitleAreaVisible(boolean visible)
	{
		message.setVisible(visible);
	}
}

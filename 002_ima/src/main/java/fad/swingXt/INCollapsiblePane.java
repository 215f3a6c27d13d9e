/*
 * Stacks a toggle button over a content panel. The button shows or hides the content, and
 * components added to the pane go into the content panel.
 */
package fad.swingXt;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A panel under a title button that shows or hides its content.
 */
public class INCollapsiblePane extends JPanel
{
	private final JToggleButton title = new JToggleButton("", true);
	private final JPanel content = new JPanel(new BorderLayout());

	public INCollapsiblePane()
	{
		super(new BorderLayout());
		// Calls super.addImpl directly, because the overridden addImpl would put the title and the
		// content inside content itself.
		super.addImpl(title, BorderLayout.NORTH, -1);
		super.addImpl(content, BorderLayout.CENTER, -1);
		title.addActionListener(e -> setCollapsed(!title.isSelected()));
	}

	/**
	 * Components go into the content.
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index)
	{
		// A null constraint becomes CENTER, so a plain add fills the content.
		content.add(comp, constraints == null ? BorderLayout.CENTER : constraints, index);
	}

	public void setTitle(String text)
	{
		title.setText(text);
	}

	public void setCollapsed(boolean collapsed)
	{
		title.setSelected(!collapsed);
		content.setVisible(!collapsed);
		revalidate();
	}

	public boolean isCollapsed()
	{
		return !content.isVisible();
	}
}

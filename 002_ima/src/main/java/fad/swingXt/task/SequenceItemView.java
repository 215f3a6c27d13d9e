package fad.swingXt.task;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A step of a sequence of tasks, by its text; its package holds the task images, such as
 * images/loader.gif, the animation of running work (a blank placeholder).
 */
public class SequenceItemView extends JPanel
{
	private final JLabel text = new JLabel();

	public SequenceItemView()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		add(text);
	}

	public void setText(String text)
	{
		this.text.setText(text);
	}
}

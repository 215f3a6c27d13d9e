package fad.swingXt;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JFrame;

/**
 * The frame of the application's main window. While the application waits for background work,
 * its wait panel lies on the frame's glass pane over the whole window, and the wait cursor shows.
 */
public class Swing_frame extends JFrame implements Swing_wait_view
{
	private final Swing_stacking_glass_pane glass_pane = new Swing_stacking_glass_pane();

	private Swing_wait_panel wait_panel;

	public Swing_frame()
	{
		setGlassPane(glass_pane);
		glass_pane.setVisible(false);
	}

	public void addComponent(Component component)
	{
		getContentPane().add(component);
	}

	/**
	 * @return the panel shown while the application waits, made on first use
	 */
	public Swing_wait_panel wait_panel()
	{
		if (wait_panel == null)
			wait_panel = new Swing_wait_panel(this, "wait_panel");
		return wait_panel;
	}

	@Override
	public void setWaiting(boolean waiting)
	{
		setWaitPaneVisible(waiting);
		setWaitCursorVisible(waiting);
	}

	public void setWaitPaneVisible(boolean visible)
	{
		if (visible && wait_panel().getParent() != glass_pane)
			glass_pane.add(wait_panel());
		else if (!visible && wait_panel != null && wait_panel.getParent() == glass_pane)
			glass_pane.remove(wait_panel);
		glass_pane.revalidate();
		glass_pane.repaint();
	}

	public void setWaitCursorVisible(boolean visible)
	{
		Cursor cursor = visible ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null;
		glass_pane.setCursor(cursor);
		getContentPane().setCursor(cursor);
	}
}

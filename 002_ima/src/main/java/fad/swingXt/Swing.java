package fad.swingXt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import jcorekit.core.Function;

/**
 * Helpers for work on the Swing thread.
 */
public final class Swing
{
	private Swing()
	{
	}

	/**
	 * @return the font to set on a component after a change of its size or style
	 */
	public static Font update_font(Font font)
	{
		return new Font(font.getAttributes());
	}

	/**
	 * Runs the task at once on the Swing thread, else queues it there.
	 */
	public static void dispatch_to_edt(Runnable task)
	{
		if (SwingUtilities.isEventDispatchThread())
			task.run();
		else
			SwingUtilities.invokeLater(task);
	}

	/**
	 * Queues the task on the Swing thread.
	 */
	public static void invoke_later(Runnable task)
	{
		SwingUtilities.invokeLater(task);
	}

	/**
	 * Prepares Swing for the application: text components get the toolkit's cut, copy and paste.
	 */
	public static void swing_initialize()
	{
		UIFactory.registerFactory();
	}

	/**
	 * @return the nearest container above the component that the test accepts, null where none does
	 */
	public static Container ancestor(Component component, Function<Container, Boolean> test)
	{
		for (Container c = component.getParent(); c != null; c = c.getParent())
			if (test.apply(c))
				return c;
		return null;
	}

	/**
	 * @return the window that holds the component, for an item of a popup menu the window of the
	 *         component that opened the menu; null where there is none
	 */
	public static Window window_ancestor(Component component)
	{
		for (Component c = component; c != null; c = c instanceof JPopupMenu ? ((JPopupMenu) c).getInvoker() : c.getParent())
			if (c instanceof Window)
				return (Window) c;
		return null;
	}

	/**
	 * @return the tables in the container and below it
	 */
	public static List<Swing_table> find_swing_tables(Container container)
	{
		List<Swing_table> tables = new ArrayList<>();
		for (Component c : container.getComponents())
		{
			if (c instanceof Swing_table)
				tables.add((Swing_table) c);
			if (c instanceof Container)
				tables.addAll(find_swing_tables((Container) c));
		}
		return tables;
	}

	/**
	 * Centres the window over the container, or on the screen where the container is null.
	 */
	public static void center(Window window, Container over)
	{
		window.setLocationRelativeTo(over);
	}

	public static GridBagConstraints makeGBC(int x, int y, int anchor, int fill)
	{
		return makeGBC(x, y, anchor, fill, new Insets(0, 0, 0, 0));
	}

	/**
	 * @return constraints for the cell at x, y, taking spare width (weightx 1)
	 */
	public static GridBagConstraints makeGBC(int x, int y, int anchor, int fill, Insets insets)
	{
		return new GridBagConstraints(x, y, 1, 1, 1, 0, anchor, fill, insets, 0, 0);
	}

	public static void revalidate_component(JComponent component)
	{
		component.revalidate();
		component.repaint();
	}

	/**
	 * @return the size in pixels of a length given for a screen of 96 dpi
	 */
	public static int scale(int length)
	{
		if (GraphicsEnvironment.isHeadless())
			return length;
		return Math.round(length * Math.max(96, Toolkit.getDefaultToolkit().getScreenResolution()) / 96f);
	}

	public static void setup_text_anti_aliasing(Graphics2D g2)
	{
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}
}

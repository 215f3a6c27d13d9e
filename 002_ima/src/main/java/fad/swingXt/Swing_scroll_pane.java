package fad.swingXt;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.event.MouseWheelEvent;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * A scroll pane whose scroll bars are Swing_scrollbars: the mouse wheel scrolls the vertical bar,
 * with shift the horizontal one, by pixels smoothly interpolated towards the target.
 */
public class Swing_scroll_pane extends JScrollPane
{
	private static final int WHEEL_STEP_DELAY = 10;

	/**
	 * Set by a scroll bar when the user moves its value.
	 */
	boolean user_input_event;

	private Scroll_source scroll_source = Scroll_source.SCROLLBAR;

	public Swing_scroll_pane(Component view)
	{
		super(view);
		setWheelScrollingEnabled(false);
		addMouseWheelListener(this::on_mouse_wheel);
	}

	public static boolean is_smooth_scrolling_enabled()
	{
		return true;
	}

	public static boolean is_pixel_precise_enabled()
	{
		return false;
	}

	public static boolean is_high_precision_enabled()
	{
		return true;
	}

	@Override
	public JScrollBar createVerticalScrollBar()
	{
		return new Swing_scrollbar(Adjustable.VERTICAL, 0, 10, 0, 100);
	}

	@Override
	public JScrollBar createHorizontalScrollBar()
	{
		return new Swing_scrollbar(Adjustable.HORIZONTAL, 0, 10, 0, 100);
	}

	public Scroll_source current_scroll_source()
	{
		return scroll_source;
	}

	/**
	 * @return the milliseconds between the steps towards a new value, 0 to set it at once: values
	 *         from the wheel move in steps, others, and a dragged thumb, at once
	 */
	public int initial_delay(boolean adjusting)
	{
		return !adjusting && scroll_source == Scroll_source.MOUSE_WHEEL ? WHEEL_STEP_DELAY : 0;
	}

	private void on_mouse_wheel(MouseWheelEvent e)
	{
		scroll_source = Scroll_source.MOUSE_WHEEL;
		try
		{
			for (JScrollBar bar : new JScrollBar[] { getVerticalScrollBar(), getHorizontalScrollBar() })
				if (bar instanceof Swing_scrollbar && ((Swing_scrollbar) bar).on_mouse_wheel_event(e, 0))
					return;
		}
		finally
		{
			scroll_source = Scroll_source.SCROLLBAR;
		}
	}
}

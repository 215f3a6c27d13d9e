package fad.swingXt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * A dialog drawn over its parent window instead of in a window of its own: shown, it lies in the
 * window's modal layer over the whole window, dims it and takes its mouse clicks. What is added to
 * it is shown in the middle at its preferred size, or over the whole window where it is full
 * screen. A modal overlay, shown on the Swing thread, returns from setVisible only when it is
 * hidden again.
 */
public class Swing_overlay_dialog extends Swing_panel implements Cancel_aware
{
	private final Container parent;
	private final Swing_panel content = new Swing_panel(new BorderLayout());
	private boolean modal;
	private boolean fullscreen;
	private boolean cancelled;
	private SecondaryLoop loop;

	public Swing_overlay_dialog()
	{
		this(null);
	}

	public Swing_overlay_dialog(Container parent)
	{
		super(new GridBagLayout());
		this.parent = parent;
		setOpaque(false);
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		super.addImpl(content, new GridBagConstraints(), -1);
		addMouseListener(new MouseAdapter()
		{
		});
		// hidden, as a window is, until it is shown
		super.setVisible(false);
	}

	public void modal(boolean modal)
	{
		this.modal = modal;
	}

	public void fullscreen(boolean fullscreen)
	{
		this.fullscreen = fullscreen;
		remove(content);
		setLayout(fullscreen ? new BorderLayout() : new GridBagLayout());
		super.addImpl(content, fullscreen ? BorderLayout.CENTER : new GridBagConstraints(), -1);
	}

	public boolean is_cancelled()
	{
		return cancelled;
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

	/**
	 * Adds to the shown content.
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index)
	{
		content.add(comp, BorderLayout.CENTER);
	}

	@Override
	public void setVisible(boolean visible)
	{
		JLayeredPane layers = layers();
		if (visible && layers != null && getParent() != layers)
		{
			setBounds(0, 0, layers.getWidth(), layers.getHeight());
			layers.add(this, JLayeredPane.MODAL_LAYER);
			layers.revalidate();
		}
		else if (!visible && layers != null && getParent() == layers)
		{
			layers.remove(this);
			layers.repaint();
		}
		super.setVisible(visible);
		if (visible && modal && loop == null && SwingUtilities.isEventDispatchThread())
		{
			loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			loop.enter();
		}
		else if (!visible && loop != null)
		{
			SecondaryLoop done = loop;
			loop = null;
			done.exit();
		}
	}

	private JLayeredPane layers()
	{
		Component window = parent == null ? null : SwingUtilities.getRoot(parent);
		return window instanceof RootPaneContainer ? ((RootPaneContainer) window).getLayeredPane() : null;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		g.setColor(new Color(0, 0, 0, 64));
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}

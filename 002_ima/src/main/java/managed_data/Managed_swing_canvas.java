package managed_data;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * interim: the canvas of a managed document's view, as the markup's View element builds it; the
 * owner branch of managed_data keeps the full class.
 */
public class Managed_swing_canvas extends JPanel
{
	public Managed_swing_canvas()
	{
		super(new BorderLayout());
	}
}

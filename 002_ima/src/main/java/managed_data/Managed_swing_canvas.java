package managed_data;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The canvas of a managed document's view, as the markup's View element builds it.
 */
public class Managed_swing_canvas extends JPanel
{
	public Managed_swing_canvas()
	{
		super(new BorderLayout());
	}
}

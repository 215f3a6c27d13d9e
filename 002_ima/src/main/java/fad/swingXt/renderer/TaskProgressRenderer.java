package fad.swingXt.renderer;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

/**
 * Shows a number from 0 to 100 as a progress bar.
 */
public class TaskProgressRenderer extends AbstractRendererController
{
	private final JProgressBar bar = new JProgressBar(0, 100);

	@Override
	protected JComponent render(Object value)
	{
		bar.setValue(value instanceof Number ? ((Number) value).intValue() : 0);
		return bar;
	}
}

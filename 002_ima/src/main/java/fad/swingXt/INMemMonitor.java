package fad.swingXt;

import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Shows the memory the program uses of what it may use, renewed every second while shown.
 */
public class INMemMonitor extends JProgressBar
{
	private final Timer timer = new Timer(1000, e -> update());

	public INMemMonitor()
	{
		setStringPainted(true);
		update();
	}

	private void update()
	{
		Runtime rt = Runtime.getRuntime();
		long used = (rt.totalMemory() - rt.freeMemory()) >> 20, max = rt.maxMemory() >> 20;
		setMaximum((int) max);
		setValue((int) used);
		setString(used + " / " + max + " MB");
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		timer.start();
	}

	@Override
	public void removeNotify()
	{
		timer.stop();
		super.removeNotify();
	}
}

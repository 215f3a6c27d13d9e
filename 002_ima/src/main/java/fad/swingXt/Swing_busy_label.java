package fad.swingXt;

import fad.swingXt.event.Progress_event_object;
import fad.swingXt.event.Swing_progress_event_listener;

/**
 * A label that shows the progress of a source in percent, or the steps done where its end is
 * unknown, and nothing once the source ends.
 */
public class Swing_busy_label extends Swing_label implements Swing_progress_event_listener
{
	@Override
	public void on_progress_increment(Progress_event_object progress_event_object)
	{
		int range = progress_event_object.getMaximum() - progress_event_object.getMinimum();
		int done = progress_event_object.getValue() - progress_event_object.getMinimum();
		setText(range > 0 ? (100 * done / range) + " %" : String.valueOf(done));
	}

	@Override
	public void on_progress_end(Progress_event_object progress_event_object)
	{
		setText("");
	}
}

package fad.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Action;

/**
 * Hands the events of an action on to a listener it holds weakly, so that listening keeps the
 * listener alive no longer than its owner does; once the listener is gone it leaves the action.
 */
public class WeakPropertyChangeListener implements PropertyChangeListener
{
	private final WeakReference<PropertyChangeListener> listener;
	private final Action source;

	public WeakPropertyChangeListener(PropertyChangeListener listener, Action source)
	{
		this.listener = new WeakReference<>(listener);
		this.source = source;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		PropertyChangeListener target = listener.get();
		if (target == null)
			source.removePropertyChangeListener(this);
		else
			target.propertyChange(event);
	}
}

/*
 * Base for action controllers that keeps listener registration and event delivery in one
 * EventListenerList, so subclasses only have to report changes through the fire methods.
 * Property-change and enablement notices are handed to Swing.dispatch_to_edt, while
 * fire_on_state_change calls its listeners directly on the caller's thread.
 */
package fad.swingXt.action;

import fad.swingXt.Swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.EventListenerList;

public abstract class AbstractActionController implements Action_controller
{
	/**
	 * Holds both listener kinds, each keyed by its class; dispose swaps in a new empty list
	 * instead of clearing this one.
	 */
	private EventListenerList	l	= new EventListenerList();

	@Override
	public final void addStateListener(ActionStateListener listener)
	{
		l.add(ActionStateListener.class, listener);
	}

	@Override
	public final void addPropertyChangeListener(final PropertyChangeListener listener)
	{
		l.add(PropertyChangeListener.class, listener);
	}

	@Override
	public final void removePropertyChangeListener(PropertyChangeListener listener)
	{
		l.remove(PropertyChangeListener.class, listener);
	}

	@Override
	public final void removeStateListener(ActionStateListener listener)
	{
		l.remove(ActionStateListener.class, listener);
	}

	@Override
	public void dispose()
	{
		l = new EventListenerList();
	}

	private void doFirePropertyChange(PropertyChangeEvent evt)
	{
		PropertyChangeListener[] listeners = l.getListeners(PropertyChangeListener.class);
		for( PropertyChangeListener listener : listeners )
			listener.propertyChange(evt);
	}

	protected void firePropertyChange(final PropertyChangeEvent evt)
	{
		Swing.dispatch_to_edt(() -> doFirePropertyChange(evt));
	}

	/**
	 * Runs synchronously, unlike the other two fire methods.
	 */
	public void fire_on_state_change()
	{
		ActionStateListener[] listeners = l.getListeners(ActionStateListener.class);
		for( ActionStateListener l : listeners )
		{
			l.on_state_change();
		}
	}

	public void fireEnabledChanged(final String commandId, final boolean enabled)
	{
		// The lambda reads the field only when it runs, so a dispose in between leaves no one to
		// notify; the loop variable l shadows the field.
		Swing.dispatch_to_edt(() -> {
			ActionStateListener[] listeners = l.getListeners(ActionStateListener.class);
			for( ActionStateListener l : listeners )
				l.enablementStateChanged(commandId, enabled);
		});
	}
}

/*
 * Presents a Swing Action as an ActionFace: value lookups go straight to the action, and the
 * action's property changes are fired again through the face's own change support.
 */
package fad.swingXt.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * Exposes an Action as an ActionFace.
 */
public class ActionToFaceAdapter extends ActionFace
{
	private Action	action;
	private PropertyChangeListener pcl = new PropertyChangeListener()
										{
											@Override
		                                  public void propertyChange(PropertyChangeEvent evt)
		                                  {
											// firePropertyChange drops these events when no
											// listener is registered on this face yet, or when the
											// old and new values are equal and non-null.
											ActionToFaceAdapter.this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
		                                  }			
		                                };

	/**
	 * Constructor for ActionToFaceAdapter.
	 */
	public ActionToFaceAdapter(Action a)
	{
		super();
		action = a;
		a.addPropertyChangeListener(pcl);
	}

	/**
	 * @see javax.swing.Action#getValue(String)
	 */
	@Override
	public Object getValue(String key)
	{
		// Answers every key from the action, whereas getName and getIcon still read the face's own
		// fields, which stay unset.
		return action.getValue(key);
	}
}

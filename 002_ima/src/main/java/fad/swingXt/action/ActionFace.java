package fad.swingXt.action;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.event.SwingPropertyChangeSupport;

public class ActionFace
{
	private int						mnemonic;
	private String					name;
	private Icon					icon;
	private String					progressText;
	private String					command;
	protected SwingPropertyChangeSupport	changeSupport;
	private KeyStroke				accelerator;

	public Icon getIcon()
	{
		return icon;
	}

	/**
	 * Constructor for ActionFace.
	 */
	public ActionFace()
	{
		super();
	}

	/**
	 * Constructor for ActionFace, copying name, accelerator and mnemonic of the given action.
	 */
	public ActionFace(Swing_action_base a)
	{
		super();

		setName(a.getName());

		setAccelerator(a.getAccelerator());

		setMnemonic(a.getMnemonic());
	}

	public void setIcon(Icon icon)
	{
		Icon oldVal = this.icon;
		this.icon = icon;
		firePropertyChange(Action.SMALL_ICON, oldVal, this.icon);
	}

	public void setName(String name)
	{
		String old = this.name;
		this.name = name;
		firePropertyChange(Action.NAME, old, this.name);
	}

	/**
	 * Returns the mnemonic.
	 * @return int
	 */
	public int getMnemonic()
	{
		return mnemonic;
	}

	/**
	 * Sets the progressText.
	 * 
	 * @param w the progress text
	 */
	public void setProgressText(String w)
	{
		progressText = w;
	}

	/**
	 * Returns the progressText.
	 * @return String
	 */
	public String getProgressText()
	{
		return progressText;
	}

	/**
	 * Sets the mnemonic.
	 * 
	 * @param mnemonic The mnemonic to set int
	 */
	public void setMnemonic(int mnemonic)
	{
		this.mnemonic = mnemonic;
	}

	/**
	 * @return the accelerator
	 */
	public KeyStroke getAccelerator()
	{
		return accelerator;
	}

	/**
	 * Sets the accelerator.
	 * 
	 * @param ks the accelerator to set
	 */
	public void setAccelerator(KeyStroke ks)
	{
		this.accelerator = ks;
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Reports a bound property update to any registered listeners. No event is fired if old and new are equal and
	 * non-null.
	 * 
	 * @param propertyName The programmatic name of the property that was changed.
	 * @param oldValue The old value of the property.
	 * @param newValue The new value of the property.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		if (changeSupport == null || (oldValue != null && newValue != null && oldValue.equals(newValue)))
		{
			return;
		}
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Adds a <code>PropertyChangeListener</code> to the listener list. The listener is registered for all bound
	 * properties of this class.
	 * <p>
	 * If <code>listener</code> is <code>null</code>, no exception is thrown and no action is performed.
	 * 
	 * @param listener The PropertyChangeListener to be added
	 * 
	 * @see #firePropertyChange
	 * @see #removePropertyChangeListener
	 * @see #getPropertyChangeListeners
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		if (changeSupport == null)
		{
			changeSupport = new SwingPropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a <code>PropertyChangeListener</code> from the listener list. This removes a
	 * <code>PropertyChangeListener</code> that was registered for all properties.
	 * <p>
	 * If <code>listener</code> is <code>null</code>, no exception is thrown and no action is performed.
	 * 
	 * @param listener The <code>PropertyChangeListener</code> to be removed
	 * 
	 * @see #firePropertyChange
	 * @see #addPropertyChangeListener
	 * @see #getPropertyChangeListeners
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if (changeSupport == null)
		{
			return;
		}
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Returns an array of all the <code>PropertyChangeListener</code>s added to this ActionFace with
	 * <code>addPropertyChangeListener()</code>.
	 * 
	 * @return all of the <code>PropertyChangeListener</code>s added or an empty array if no listeners have been added
	 * @see #addPropertyChangeListener
	 * @see #removePropertyChangeListener
	 */
	public synchronized PropertyChangeListener[] getPropertyChangeListeners()
	{
		if (changeSupport == null)
		{
			return new PropertyChangeListener[0];
		}
		return changeSupport.getPropertyChangeListeners();
	}

	/**
	 * Sets the actionCommand.
	 * 
	 * @param actionCommand The actionCommand to set
	 */
	public void setActionCommand(String actionCommand)
	{
		this.command = actionCommand;
	}

	/**
	 * Returns the value for the given Action key.
	 */
	public Object getValue(String key)
	{
		if (Action.NAME.equals(key))
			return getName();

		if(Action.SMALL_ICON.equals(key))
			return getIcon();

		if (Action.MNEMONIC_KEY.equals(key))
			return getMnemonic();

		if (Action.ACCELERATOR_KEY.equals(key))
			return getAccelerator();

		return null;
	}
	
}

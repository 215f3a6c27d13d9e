package fad.swingXt.action;

import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 * A controller which responds to commands. Can be encapsulated
 * into an action which is then registered to components.
 */
public interface Action_controller extends GlobalCommandIds
{
	/**
	 * Executes the given command.
	 * @return success indicator
	 */
	boolean execute(String action, Map<Object, Object> parameters) throws Throwable;
	boolean hasAction(String action);
	void	dispose();
	boolean isEnabled(String action);
	ActionFace	getFace(String action);
	
	void addStateListener(ActionStateListener l);
	public void removeStateListener(ActionStateListener l);
	
	/**
	 * Adds a listener for changes of properties managed by the action controller
	 * @param l the listener
	 */
	void addPropertyChangeListener(PropertyChangeListener l);
	void removePropertyChangeListener(PropertyChangeListener l);
}

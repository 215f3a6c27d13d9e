package managed_data;

import java.util.EventListener;

/**
 * Callback method called when a relation between two documents is removed.
 */
public interface IDARelationListener extends EventListener {
	/**
	 * Receives both documents and the description of the removed relation.
	 */
	public void relationRemoved(Managed_document parent, Managed_document child,
			ManagedRelationDescription relationDescription);
}

package dradenix.viewer;

import dradenix.net.Node;

/**
 * Node selection listener.
 *
 */
public interface NodeSelectionListener {
	/**
	 * It will be executed when the node has been changed to the new node.
	 *  
	 * @param newNode new node.
	 */
	public void nodeChanged(Node newNode);
}

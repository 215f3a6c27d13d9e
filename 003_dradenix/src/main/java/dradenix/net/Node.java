/*
 * Stand-in: the nodes were sent over the network by the application under test. Here a walk over
 * this JVM's own AWT windows (ContainerNode.getWindowNodes) takes the remote side's place.
 */
package dradenix.net;

/**
 * A snapshot of one component of the application under test and of its children.
 */
public interface Node {
	/**
	 * @return the node of this subtree that stands for the same component as node (in a later
	 * snapshot), or null
	 */
	Node getCompatibleNodeFor(Node node);

	/** @return the index among the parent's children (among the windows for a window) */
	int getOrder();

	String getClassName();

	String getName();

	String getLabel();

	/** @return the x position, relative to the parent (on the screen for a window) */
	int getX();

	int getY();

	int getWidth();

	int getHeight();

	boolean isVisible();

	int getChildrenSize();

	Node getNthChildNode(int index);
}

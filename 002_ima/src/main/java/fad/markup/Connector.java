package fad.markup;

/**
 * Joins the object of a child element's node to the object of its parent's node.
 */
public interface Connector
{
	void connect(Node owner, Node child);
}

package ixrerix;

/**
 * A node of an XML tree.
 */
public interface XML_node
{
	String getLocalName();

	/**
	 * @return the node and its content as XML text, without an XML declaration
	 */
	String serialize();

	void setText(String text);
}

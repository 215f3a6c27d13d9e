package ixrerix;

/**
 * A node of an XML tree.
 */
public interface XML_node
{
	String getLocalName();

	/**
	 * @return the qualified name; "#text" for text
	 */
	String getName();

	boolean isText();

	/**
	 * @return the text content; an attribute's value
	 */
	String text();

	/**
	 * @return the node and its content as XML text, without an XML declaration
	 */
	String serialize();
}

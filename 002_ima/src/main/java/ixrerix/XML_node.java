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

	/**
	 * @param declaration whether the text starts with an XML declaration
	 */
	default String serialize(boolean declaration)
	{
		return declaration ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + serialize() : serialize();
	}

	/**
	 * Sets the text content of an element, the value of an attribute.
	 */
	void setText(String text);

	boolean isAttribute();

	/**
	 * @return the first node (element, attribute or text) that the XPath selects from this node,
	 *         or null
	 */
	XML_node xpath_node(String xpath);

	/**
	 * @return the string value of the XPath from this node, "" where it selects nothing
	 */
	String xpath_text(String xpath);
}

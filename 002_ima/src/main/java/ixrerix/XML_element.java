package ixrerix;

import java.util.List;

/**
 * An element of an XML tree.
 */
public interface XML_element extends XML_node
{
	/**
	 * @return the attribute's value, "" where the element has no such attribute
	 */
	String attr_val(String name);

	/**
	 * Sets an attribute; a null value removes it.
	 */
	void attr_val(String name, String value);

	void remove_attr(String name);

	/**
	 * @return the first element that the XPath selects from this element, or null
	 */
	XML_element xpath_elem(String xpath);

	/**
	 * @return the string value of what the XPath selects from this element, "" where it selects
	 *         nothing
	 */
	String xpath_text(String xpath);

	/**
	 * @return the first node that the XPath selects from this element, or null
	 */
	XML_node xpath_node(String xpath);

	/**
	 * @return a deep copy of the element that belongs to no tree yet
	 */
	XML_element copy();

	/**
	 * Appends the node, or a copy of it where it belongs to another document.
	 */
	void append_child(XML_node child);

	List<XML_element> child_elements();

	XML_element append_element(String name);

	void remove_child(XML_node child);

	XmlDocument owner_document();
}

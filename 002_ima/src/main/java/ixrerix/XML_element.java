package ixrerix;

import java.util.Iterator;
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
	 * @return every node of the selection, in document order
	 */
	List<XML_node> xpath(String xpath);

	List<XML_element> child_elements();

	/**
	 * @return the child elements one by one; next() gives null past the last one
	 */
	Iterator<XML_element> element_iterator();

	/**
	 * @return the child nodes, elements and text
	 */
	List<XML_node> child_nodes();

	default boolean has_child_nodes()
	{
		return !child_nodes().isEmpty();
	}

	List<XML_node> attributes();

	/**
	 * @return the parent element, null for the root element
	 */
	XML_element parent();

	XML_element append_element(String name);

	void remove_child(XML_node child);

	/**
	 * @return a deep copy of the element that belongs to no tree yet
	 */
	XML_element copy();

	/**
	 * Appends the element, or a copy of it where it belongs to another document.
	 */
	void append_child(XML_node child);

	XmlDocument owner_document();
}

package ixrerix;

import java.util.List;

/**
 * An XML document, the node above its root element.
 */
public interface XmlDocument extends XML_node
{
	XML_element getRootElement();

	/**
	 * @return the first element that the XPath selects, or null
	 */
	XML_element xpath_elem(String xpath);

	/**
	 * @return the boolean value of the XPath
	 */
	boolean xpath_bool(String xpath);

	/**
	 * @return the first element, in document order, whose attribute id has this value, or null
	 */
	XML_element getElementById(String id);

	/**
	 * @return the nodes that the XPath selects from the document: XML_element for elements,
	 *         XML_node for other nodes
	 */
	List<Object> xpath(String xpath);
}

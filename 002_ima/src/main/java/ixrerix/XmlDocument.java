package ixrerix;

/**
 * An XML document.
 */
public interface XmlDocument
{
	XML_element getRootElement();

	/**
	 * @return the first element that the XPath selects, or null
	 */
	XML_element xpath_elem(String xpath);

	/**
	 * @return the string value of what the XPath selects, "" where it selects nothing
	 */
	String xpath_text(String xpath);
}

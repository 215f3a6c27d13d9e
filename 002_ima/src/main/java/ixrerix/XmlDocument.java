package ixrerix;

/**
 * An XML document.
 */
public interface XmlDocument
{
	XML_element getRootElement();

	/**
	 * @return the first element, in document order, whose attribute id has this value, or null
	 */
	XML_element getElementById(String id);
}

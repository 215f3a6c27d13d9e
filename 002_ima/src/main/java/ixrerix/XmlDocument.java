package ixrerix;

/**
 * An XML document.
 */
public interface XmlDocument
{
	XML_element getRootElement();
}

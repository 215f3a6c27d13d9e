package fad.swingXt.renderer;

import ixrerix.XML_element;

/**
 * Converts an XML element to the text that its XPath selects.
 */
public class XPathStringConverter
{
	private String xpath = ".";

	public void setXPath(String xpath)
	{
		this.xpath = xpath;
	}

	public String convert(XML_element element)
	{
		return element == null ? "" : element.xpath_text(xpath);
	}
}

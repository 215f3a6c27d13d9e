package fad.xml.dom;

import ixrerix.XML_element;

/**
 * An element of a queried XML document.
 */
public class Element extends Node
{
	Element(XML_element element)
	{
		super(element);
	}

	/**
	 * @return the attribute's value, "" where there is none
	 */
	public String getAttributeValue(String name)
	{
		return ((XML_element) node).attr_val(name);
	}
}

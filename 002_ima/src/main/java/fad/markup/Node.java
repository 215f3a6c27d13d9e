package fad.markup;

import ixrerix.XML_element;

/**
 * A markup element together with the object built from it.
 */
public interface Node
{
	Object object();

	XML_element node();

	Processor processor();

	/**
	 * @return the element's attribute, "" where it has none
	 */
	String attr_val(String name);
}

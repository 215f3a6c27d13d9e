package fad.markup;

import ixrerix.XML_element;

/**
 * Ties a markup element name to the node class that handles the element and the class of the
 * object that the node builds.
 */
public class Mapper
{
	private final String tagname;
	private final Class<?> node_class;
	private final Class<?> object_class;

	public Mapper(String tagname, Class<?> node_class, Class<?> object_class)
	{
		this.tagname = tagname;
		this.node_class = node_class;
		this.object_class = object_class;
	}

	public String tagname()
	{
		return tagname;
	}

	/**
	 * @param n the element, or null
	 * @return the node class for the element; a grammar may choose it by the element's attributes
	 */
	public Class getImplementationClass(XML_element n)
	{
		return node_class;
	}

	/**
	 * @return the class of the object that the node builds, unless the node builds another
	 */
	public Class<?> object_class()
	{
		return object_class;
	}
}

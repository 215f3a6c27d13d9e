package fad.swingXt;

import fad.util.Assert;

import fusion.lang.Strings;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Objects;

import org.xml.sax.InputSource;

import ixrerix.XML_element;
import ixrerix.Xml;
import ixrerix.XmlDocument;

/**
 * A Memento is a stand-alone memory structure (an XML-file)
 * which resides inside an element (application or dialog or
 * ...) to store private data (e.g. window geometry, last used
 * file paths, private database, ...)
 * (Convenience class which simplifies working with mementos (think 'memory-cell'))
 */
public class XML_memento implements Memento
{
	private static final String ID_TAG = "id";

	protected XmlDocument		dom;
	protected XML_element		root;

	/**
	 * Creates a new in-memory memento of the given type
	 * 
	 * @param xml the memento type or xml-string
	 */
	public XML_memento(String xml)
	{
		this(xml, null);
	}

	/**
	 * Creates a new in-memory memento of the given type and id
	 * 
	 * @param xml the memento type or xml-string
	 * @param id the id of this new instance
	 */
	public XML_memento(String xml, String id)
	{
		dom = Xml.create(xml, Xml.DocumentType.JAXP_TREE);
		root = dom.getRootElement();
		root.attr_val(ID_TAG, id);
	}

	/**
	 * Wraps the given dom document as root of this memento
	 * 
	 * @param dom the document to wrap
	 */
	public XML_memento(XmlDocument dom)
	{
		this.dom = dom;
		this.root = dom.getRootElement();
	}

	/**
	 * Creates a new new memento wrapping the given root element
	 * 
	 * @param root the root element
	 */
	public XML_memento(XML_element root)
	{
		this.root = root;
		this.dom = root.owner_document();
	}

	public XmlDocument getDOM()
	{
		return dom;
	}

	/**
	 * Quotes a value as an XPath string literal
	 * 
	 * @param value the value to quote
	 * @return the XPath literal
	 */
	private static String xpath_literal(String value)
	{
		if (value == null || value.indexOf('\'') < 0)
			return "'" + value + "'";

		if (value.indexOf('"') < 0)
			return "\"" + value + "\"";

		return "concat('" + value.replace("'", "',\"'\",'") + "')";
	}

	/**
	 * Removes an attribute from this memento, errors are ignored
	 * 
	 * @param name  the name of the attribute to remove
	 */
	@Override
	public void remove(String name)
	{
		try
		{
			root.remove_attr(name);
		}
		catch(Exception ex){}
	}

	/**
	 * Removes a child elem
	 * 
	 * @param tag the id to identify the child
	 */
	@Override
	public void removeChild(String tag)
	{
		removeChild(null, tag);
	}

	@Override
	public String getId()
	{
		return root.attr_val(ID_TAG);
	}

	/**
	 * Removes a child elem
	 * 
	 * @param tag the tag to identify the child (null matches any tag)
	 * @param id the id of the child
	 */
	@Override
	public void removeChild(String tag, String id)
	{
		try
		{
			if (tag == null)
				tag = "*";

			XML_element child = root.xpath_elem(tag + "[@id=" + xpath_literal(id) + "]");
			root.remove_child(child);
		}
		catch(Exception ex)
		{
			Assert.debug(ex);
		}
	}

	/**
	 * Retrieves a child element with the given tag and id
	 * 
	 * @param tag the elems tag name
	 * @param id the elems id (if empty, null is returned)
	 * 
	 * @return the found elem or null if none was found
	 */
	@Override
	public Memento getChildById(String tag, String id)
	{
		return getChildById(tag, id, false);
	}

	/**
	 * Retrieve a child by tag and id
	 * 
	 * @param tag the elems tag name (null matches any tag)
	 * @param id the elems id
	 * @param returnIfMissing create the child if none was found and a tag is given
	 * @return the found or created child, or null
	 */
	@Override
	public Memento getChildById(String tag, String id, boolean returnIfMissing)
	{
		try
		{
			if (Strings.isEmpty(id))
				return null;

			String xpath = String.format("%s[@id=%s]", tag == null ? "*" : tag, xpath_literal(id));
			XML_element xel = root.xpath_elem(xpath);
			if (xel != null)
				return new XML_memento(xel);
		}
		catch(Exception ex)
		{
			Assert.debug(ex);
		}

		if (returnIfMissing && tag != null)
			return createChild(tag, id);

		return null;
	}

	@Override
	public Memento getChildById(String id)
	{
		return getChildById(null, id);
	}

	@Override
	public Memento getChildById(String id, boolean returnIfMissing)
	{
		return getChildById(null, id, false);
	}

	/**
	 * Creates a new child with the given tag
	 * 
	 * @param tag the child tags name
	 * 
	 * @return the newly created child memento
	 */
	@Override
	public Memento createChild(String tag)
	{
		XML_element el = root.append_element(tag);
		return new XML_memento(el);
	}

	/**
	 * Creates a new child with the given tag and id
	 * 
	 * @param tag the child tags name
	 * @param id the child id
	 * 
	 * @return the newly created child memento
	 */
	@Override
	public Memento createChild(String tag, String id)
	{
		XML_element el = root.append_element(tag);
		el.attr_val(ID_TAG, id != null ? id : "");
		return new XML_memento(el);
	}

	@Override
	public String getType()
	{
		return root.getLocalName();
	}

	/**
	 * Retrieves all child mementos
	 * 
	 * @return the child element collection
	 */
	@Override
	public Memento[] getChildMemento()
	{
		List<XML_element> children = root.child_elements();
		int n = children.size();
		Memento[] child = new Memento[n];
		for( int i = 0; i < n; i++ )
		{
			XML_element xel = children.get(i);
			child[i] = new XML_memento(xel);
		}
		return child;
	}

	/**
	 * Retrieves the first child with the given tag
	 * 
	 * @param tag the childs tag name
	 * 
	 * @return the child memento
	 */
	@Override
	public Memento getChild(String tag)
	{
		return getChild(tag, true);
	}

	@Override
	public void putString(String key, String value)
	{
		if (Objects.isNull(value))
			return;

		root.attr_val(key, value);
	}

	@Override
	public String getString(String key)
	{
		return root.attr_val(key);
	}

	@Override
	public void putInteger(String key, int value)
	{
		root.attr_val(key, String.valueOf(value));
	}

	@Override
	public Integer getInteger(String key)
	{
		return getInteger(key, null);
	}

	@Override
	public Integer getInteger(String key, Integer defaultValue)
	{
		String value = root.attr_val(key);
		if (value.trim().isEmpty())
			return defaultValue;
		
		return Integer.valueOf(value);
	}

	@Override
	public void putFloat(String key, float value)
	{
		root.attr_val(key, String.valueOf(value));
	}

	@Override
	public Float getFloat(String key)
	{
		try
		{
			String v = root.attr_val(key);
			return new Float(v);
		}
		catch(Throwable ex)
		{}
		return null;
	}
	
	@Override
	public Long getLong(String key)
	{
		try
		{
			String v = root.attr_val(key);
			return new Long(v);
		}
		catch(Throwable ex)
		{}
		return null;
	}

	/**
	 * Retrieve a memento from an input source
	 * 
	 * @param ins the input source
	 * @return the retrieved memento
	 * 
	 * @throws IOException in some IO error during construction
	 */
	public static XML_memento read(InputSource ins) throws IOException
	{
		XmlDocument xd = Xml.load(ins, Xml.DocumentType.JAXP_TREE);
		return new XML_memento(xd.getRootElement());
	}

	@Override
	public Boolean getBoolean(String key)
	{
		try
		{
			String s = root.attr_val(key);
			if (s == null || s.length() == 0)
				return null;

			return Boolean.valueOf(s);
		}
		catch(Throwable ex)
		{}
		return null;
	}

	@Override
	public void putBoolean(String key, boolean value)
	{
		root.attr_val(key, String.valueOf(value));
	}

	/**
	 * Retrieve as xml string
	 * 
	 * @return the xml string
	 */
	public String toXml()
	{
		return root.serialize();
	}

	/**
	 * Save to writer
	 * 
	 * @param out the writer to store this memento to
	 * 
	 * @throws IOException in some IO error during save
	 */
	public void save(Writer out) throws IOException
	{
		out.write(root.serialize());
	}

	@Override
	public Double getDouble(String key)
	{
		try
		{
			String v = root.attr_val(key);
			return new Double(v);
		}
		catch(Throwable ex)
		{}
		return null;
	}

	@Override
	public void putDouble(String key, double val)
	{
		root.attr_val(key, String.valueOf(val));
	}

	@Override
	public void putLong(String key, long val)
	{
		root.attr_val(key, String.valueOf(val));
	}

	/**
	 * Retrieves the first child with the given tag
	 * 
	 * @param tag the childs tag name
	 * @param createOnDemand create the child if none was found
	 * 
	 * @return the child memento
	 */
	@Override
	public Memento getChild(String tag, boolean createOnDemand)
	{
		List<XML_element> children = root.child_elements();
		for( XML_element child : children )
			if (child.getLocalName().equals(tag))
				return new XML_memento(child);

		if (createOnDemand)
			return createChild(tag);

		return null;
	}
}

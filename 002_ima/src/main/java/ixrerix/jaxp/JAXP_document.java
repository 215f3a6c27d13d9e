/*
 * Presents a JDK DOM Document as an XmlDocument. Selections run through JAXP_node's static XPath
 * helpers, while text, serialize and xpath_text are handed to the root element. The constructor
 * stores the wrapper as user data on the DOM document, and of() looks it up. So owner_document()
 * on any JAXP_element returns the wrapper last made over that Document, subclass and all.
 */
package ixrerix.jaxp;

import ixrerix.XML_element;
import ixrerix.XmlDocument;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XmlDocument over a JDK DOM document. The DOM document keeps the XmlDocument made over it,
 * so that its elements' owner_document() gives that one, subclass and all.
 */
public class JAXP_document extends JAXP_node implements XmlDocument
{
	private static final String KEY = JAXP_document.class.getName();

	private final Document document;

	public JAXP_document(Document document)
	{
		super(document);
		this.document = document;
		// Each construction over the same Document replaces the stored entry, so of() returns the
		// wrapper made most recently.
		document.setUserData(KEY, this, null);
	}

	static XmlDocument of(Document document)
	{
		Object made = document.getUserData(KEY);
		// Where nothing is stored yet, the new wrapper registers itself in its constructor, so the
		// next call finds that same object.
		return made instanceof XmlDocument ? (XmlDocument) made : new JAXP_document(document);
	}

	@Override
	public XML_element getRootElement()
	{
		// A new wrapper on each call; wrappers over the same DOM element still compare equal
		// through JAXP_element.equals.
		return new JAXP_element(document.getDocumentElement());
	}

	/**
	 * @return the DOM document behind this document
	 */
	public Document dom()
	{
		return document;
	}

	@Override
	public List<Object> xpath(String xpath)
	{
		return new ArrayList<>(JAXP_node.select(document, xpath));
	}

	@Override
	public XML_element xpath_elem(String xpath)
	{
		// Text or attribute nodes ahead of the first element are skipped; null when the selection
		// holds no element at all.
		for (Object found : xpath(xpath))
		{
			if (found instanceof XML_element)
				return (XML_element) found;
			if (found instanceof Element)
				return new JAXP_element((Element) found);
		}
		return null;
	}

	@Override
	public String xpath_text(String xpath)
	{
		// Relative paths start at the root element, not the document node: on <a><b/></a> the path
		// "b" selects the b element.
		return getRootElement().xpath_text(xpath);
	}

	/**
	 * @return the text of the root element
	 */
	@Override
	public String text()
	{
		return getRootElement().text();
	}

	@Override
	public String serialize()
	{
		return getRootElement().serialize();
	}

	@Override
	public boolean xpath_bool(String xpath)
	{
		// The expression is wrapped in boolean() and evaluated to the string "true" or "false",
		// which parseBoolean turns back. For example, "//b" with one match gives "true", then
		// true.
		return Boolean.parseBoolean(getRootElement().xpath_text("boolean(" + xpath + ")"));
	}

	@Override
	public XML_element getElementById(String id)
	{
		Element found = by_id(document.getDocumentElement(), id);
		return found == null ? null : new JAXP_element(found);
	}

	private static Element by_id(Element element, String id)
	{
		// Checks the element before its children, depth first, so the first match found is the
		// first in document order.
		if (id.equals(element.getAttribute("id")))
			return element;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
			{
				Element found = by_id((Element) child, id);
				if (found != null)
					return found;
			}
		return null;
	}
}

/*
 * Wraps one DOM element as an XML_element; reads and writes go straight to the DOM, so changes
 * show in the owning document at once. Every method that returns an element or node builds a fresh
 * wrapper. equals and hashCode compare the wrapped DOM element by identity, so two such wrappers
 * stand for the same element. Xml.unique_xpath relies on this when it finds the element among its
 * siblings. XPath evaluation is shared with JAXP_node's static helpers.
 */
package ixrerix.jaxp;

import ixrerix.XML_element;
import ixrerix.XML_node;
import ixrerix.XmlDocument;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An XML_element over a JDK DOM element.
 */
public class JAXP_element implements XML_element
{
	private final Element element;

	public JAXP_element(Element element)
	{
		this.element = element;
	}

	@Override
	public String getLocalName()
	{
		// A DOM built without namespaces, and elements made by append_element, have no local name,
		// so the tag name is used instead.
		return element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
	}

	@Override
	public String getName()
	{
		return element.getTagName();
	}

	@Override
	public boolean isText()
	{
		return false;
	}

	@Override
	public String text()
	{
		return element.getTextContent();
	}

	@Override
	public String serialize()
	{
		try
		{
			// An identity transform from a new factory on each call writes the element and its
			// whole subtree as text.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(out));
			return out.toString();
		}
		catch (TransformerException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String attr_val(String name)
	{
		// The DOM gives "" for a missing attribute, which is the value the interface promises.
		return element.getAttribute(name);
	}

	@Override
	public void attr_val(String name, String value)
	{
		if (value == null)
			element.removeAttribute(name);
		else
			element.setAttribute(name, value);
	}

	@Override
	public void remove_attr(String name)
	{
		element.removeAttribute(name);
	}

	/**
	 * @return the DOM element behind this element
	 */
	public Element dom()
	{
		return element;
	}

	@Override
	public void setText(String text)
	{
		element.setTextContent(text);
	}

	@Override
	public boolean isAttribute()
	{
		return false;
	}

	@Override
	public XML_node xpath_node(String xpath)
	{
		return JAXP_node.first(element, xpath);
	}

	@Override
	public XML_element xpath_elem(String xpath)
	{
		try
		{
			// NODE yields the first selected node in document order; an attribute or text result
			// gives null rather than a wrapper.
			Node node = (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, element, XPathConstants.NODE);
			return node instanceof Element ? new JAXP_element((Element) node) : null;
		}
		catch (XPathExpressionException e)
		{
			// A malformed expression comes back as IllegalArgumentException with the XPath as its
			// message.
			throw new IllegalArgumentException(xpath, e);
		}
	}

	@Override
	public List<XML_node> xpath(String xpath)
	{
		return JAXP_node.select(element, xpath);
	}

	@Override
	public String xpath_text(String xpath)
	{
		return JAXP_node.evaluate(element, xpath);
	}

	@Override
	public Iterator<XML_element> element_iterator()
	{
		// The children are listed once, when the iterator is made; children added or removed later
		// do not show in it.
		Iterator<XML_element> children = child_elements().iterator();
		return new Iterator<XML_element>()
		{
			@Override
			public boolean hasNext()
			{
				return children.hasNext();
			}

			@Override
			public XML_element next()
			{
				// Past the last child this returns null instead of throwing
				// NoSuchElementException, as XML_element documents.
				return children.hasNext() ? children.next() : null;
			}
		};
	}

	@Override
	public List<XML_node> child_nodes()
	{
		List<XML_node> children = new ArrayList<>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element || child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				children.add(JAXP_node.wrap(child));
		return children;
	}

	@Override
	public List<XML_node> attributes()
	{
		NamedNodeMap attributes = element.getAttributes();
		List<XML_node> list = new ArrayList<>(attributes.getLength());
		for (int i = 0; i < attributes.getLength(); i++)
			list.add(new JAXP_node(attributes.item(i)));
		return list;
	}

	@Override
	public XML_element parent()
	{
		// The root element's parent is the Document node, which is no Element, so the root gets
		// null.
		return element.getParentNode() instanceof Element ? new JAXP_element((Element) element.getParentNode()) : null;
	}

	@Override
	public List<XML_element> child_elements()
	{
		List<XML_element> children = new ArrayList<>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				children.add(new JAXP_element((Element) child));
		return children;
	}

	@Override
	public XML_element append_element(String name)
	{
		// createElement makes a name with no namespace, whatever namespace the parent is in; the
		// new element goes after the existing children.
		return new JAXP_element((Element) element.appendChild(element.getOwnerDocument().createElement(name)));
	}

	@Override
	public void remove_child(XML_node child)
	{
		// The child must be a JAXP_element or JAXP_node, or the cast fails; the DOM throws where
		// it is not a child of this element.
		element.removeChild(child instanceof JAXP_element ? ((JAXP_element) child).element : ((JAXP_node) child).dom());
	}

	@Override
	public XML_element copy()
	{
		// The clone keeps the same owner document but has no parent until it is appended
		// somewhere.
		return new JAXP_element((Element) element.cloneNode(true));
	}

	@Override
	public void append_child(XML_node child)
	{
		Node node = child instanceof JAXP_element ? ((JAXP_element) child).element : ((JAXP_node) child).dom();
		// A node of another document is deep-copied into this one and the original stays where it
		// was; a node of this document is moved, leaving its old parent.
		Node owned = node.getOwnerDocument() == element.getOwnerDocument() ? node
				: element.getOwnerDocument().importNode(node, true);
		// Attributes go into the attribute map, replacing one of the same name, rather than into
		// the child list.
		if (owned instanceof Attr)
			element.setAttributeNode((Attr) owned);
		else
			element.appendChild(owned);
	}

	@Override
	public XmlDocument owner_document()
	{
		// Gives the wrapper stored on the DOM document, or makes one that registers itself.
		return JAXP_document.of(element.getOwnerDocument());
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof JAXP_element && ((JAXP_element) other).element == element;
	}

	@Override
	public int hashCode()
	{
		return System.identityHashCode(element);
	}
}

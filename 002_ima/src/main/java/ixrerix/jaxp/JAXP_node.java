/*
 * Wraps a DOM text, CDATA or attribute node as an XML_node, and holds the static XPath helpers
 * that JAXP_element and JAXP_document share. evaluate gives a string value, select gives a list of
 * wrappers in document order, and first gives the head of that list. Each helper builds a new
 * XPath from a new factory on every call. wrap chooses the wrapper type, so elements in a
 * selection come back as JAXP_element.
 */
package ixrerix.jaxp;

import ixrerix.XML_node;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XML_node over a JDK DOM node that is no element: text or an attribute.
 */
public class JAXP_node implements XML_node
{
	private final Node node;

	JAXP_node(Node node)
	{
		this.node = node;
	}

	static XML_node wrap(Node node)
	{
		return node instanceof Element ? new JAXP_element((Element) node) : new JAXP_node(node);
	}

	@Override
	public String getLocalName()
	{
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	@Override
	public String getName()
	{
		return node.getNodeName();
	}

	@Override
	public boolean isText()
	{
		return node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE;
	}

	@Override
	public String text()
	{
		// For an attribute this is its value; for a text node, its characters.
		return node.getTextContent();
	}

	@Override
	public String serialize()
	{
		// No markup is produced: the raw characters come back unescaped, so a text node holding
		// a<b gives a<b, not a&lt;b.
		return node.getTextContent();
	}

	/**
	 * @return the DOM node behind this node
	 */
	public Node dom()
	{
		return node;
	}

	@Override
	public void setText(String text)
	{
		node.setTextContent(text);
	}

	@Override
	public boolean isAttribute()
	{
		return node.getNodeType() == Node.ATTRIBUTE_NODE;
	}

	@Override
	public XML_node xpath_node(String xpath)
	{
		return first(node, xpath);
	}

	@Override
	public String xpath_text(String xpath)
	{
		return evaluate(node, xpath);
	}

	/**
	 * @return the string value of the XPath from a node
	 */
	static String evaluate(Node context, String xpath)
	{
		try
		{
			// The two-argument evaluate converts the result to its string value, so a path that
			// selects nothing gives "".
			return XPathFactory.newInstance().newXPath().evaluate(xpath, context);
		}
		catch (XPathExpressionException e)
		{
			throw new IllegalArgumentException(xpath, e);
		}
	}

	/**
	 * @return the nodes that the XPath selects from a node
	 */
	static List<XML_node> select(Node context, String xpath)
	{
		try
		{
			// NODESET keeps document order; an expression that yields no node-set fails and comes
			// back as IllegalArgumentException.
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, context, XPathConstants.NODESET);
			List<XML_node> selection = new ArrayList<>(nodes.getLength());
			for (int i = 0; i < nodes.getLength(); i++)
				selection.add(wrap(nodes.item(i)));
			return selection;
		}
		catch (XPathExpressionException e)
		{
			throw new IllegalArgumentException(xpath, e);
		}
	}

	static XML_node first(Node context, String xpath)
	{
		// The whole selection is built before the first entry is taken.
		List<XML_node> selection = select(context, xpath);
		return selection.isEmpty() ? null : selection.get(0);
	}
}

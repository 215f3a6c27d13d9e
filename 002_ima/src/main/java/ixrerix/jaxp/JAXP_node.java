package ixrerix.jaxp;

import ixrerix.XML_node;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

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
		return node.getTextContent();
	}

	@Override
	public String serialize()
	{
		return node.getTextContent();
	}
}

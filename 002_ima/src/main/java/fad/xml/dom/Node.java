package fad.xml.dom;

import ixrerix.XML_element;
import ixrerix.XML_node;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a queried XML document.
 */
public class Node
{
	protected final XML_node node;

	Node(XML_node node)
	{
		this.node = node;
	}

	static List<Node> wrap(List<Object> selected)
	{
		List<Node> nodes = new ArrayList<>(selected.size());
		for (Object node : selected)
			nodes.add(node instanceof XML_element ? new Element((XML_element) node) : new Node((XML_node) node));
		return nodes;
	}

	public String getTagName()
	{
		return node.getLocalName();
	}

	/**
	 * @return the nodes that the XPath selects from this node
	 */
	public List<Node> query(String xpath)
	{
		return node instanceof XML_element ? wrap(new ArrayList<Object>(((XML_element) node).xpath(xpath))) : new ArrayList<>();
	}
}

/*
 * Serves a Saxon tiny-tree document node as an XmlDocument. Each query runs through
 * Tiny_node.evaluate with the document node as context. Element results are handed out as
 * JAXP_element over Saxon's DOM view, so callers get the same element type as from a JDK DOM.
 * Other nodes stay Tiny_node.
 */
package ixrerix.saxon;

import ixrerix.XML_element;
import ixrerix.XmlDocument;
import ixrerix.jaxp.JAXP_element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import net.sf.saxon.dom.NodeOverNodeInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.type.Type;

import org.w3c.dom.Element;

/**
 * An XmlDocument over a document of Saxon's read-only tiny tree; its elements are read through
 * Saxon's DOM view of the tree.
 */
public class Tiny_document extends Tiny_node implements XmlDocument
{
	Tiny_document(NodeInfo document)
	{
		super(document);
	}

	private static XML_element element(NodeInfo node)
	{
		return new JAXP_element((Element) NodeOverNodeInfo.wrap(node));
	}

	@Override
	public XML_element getRootElement()
	{
		return xpath_elem("/*");
	}

	@Override
	public XML_element xpath_elem(String xpath)
	{
		NodeInfo found = (NodeInfo) evaluate(xpath, XPathConstants.NODE);
		// A path that selects an attribute or text gives null, not a wrapper.
		return found == null || found.getNodeKind() != Type.ELEMENT ? null : element(found);
	}

	@Override
	public boolean xpath_bool(String xpath)
	{
		return (Boolean) evaluate(xpath, XPathConstants.BOOLEAN);
	}

	@Override
	public XML_element getElementById(String id)
	{
		// Single quotes are removed so the id cannot close the string literal, so o'k is looked up
		// as ok; [1] keeps the first match in document order.
		return xpath_elem("(//*[@id = '" + id.replace("'", "") + "'])[1]");
	}

	@Override
	public List<Object> xpath(String xpath)
	{
		List<Object> selection = new ArrayList<>();
		for (Object found : (List<?>) evaluate(xpath, XPathConstants.NODESET))
		{
			NodeInfo node = (NodeInfo) found;
			// Elements get the DOM-view wrapper; attributes and text stay Tiny_node.
			selection.add(node.getNodeKind() == Type.ELEMENT ? element(node) : wrap(node));
		}
		return selection;
	}
}

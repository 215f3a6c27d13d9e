/*
 * Wraps one Saxon NodeInfo as a read-only XML_node. Names, text and serialization come from Saxon,
 * and XPaths run through Xml.evalXPath with the node as context. Nodes that may be documents must
 * go through wrap(NodeInfo). Only that method makes the Tiny_document that Xml.createDocument
 * casts to XmlDocument.
 */
package ixrerix.saxon;

import ixrerix.XML_node;
import ixrerix.Xml;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.query.QueryResult;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.tiny.TinyElementImpl;
import net.sf.saxon.type.Type;

/**
 * An XML_node over a node of Saxon's read-only tiny tree.
 */
public class Tiny_node implements XML_node
{
	final NodeInfo node;

	Tiny_node(NodeInfo node)
	{
		this.node = node;
	}

	/**
	 * @return the node, a Tiny_document for a document node
	 */
	public static Tiny_node wrap(NodeInfo node)
	{
		// A document node gets the Tiny_document subclass so it can be used as an XmlDocument.
		return node.getNodeKind() == Type.DOCUMENT ? new Tiny_document(node) : new Tiny_node(node);
	}

	public static Tiny_node wrap(TinyElementImpl element)
	{
		return new Tiny_node(element);
	}

	public NodeInfo getNodeInfo()
	{
		return node;
	}

	@Override
	public String getLocalName()
	{
		return node.getLocalPart();
	}

	@Override
	public String getName()
	{
		// Text nodes have no name of their own, so "#text" is used, the same name the DOM gives
		// JAXP_node text.
		return node.getNodeKind() == Type.TEXT ? "#text" : node.getDisplayName();
	}

	@Override
	public boolean isText()
	{
		return node.getNodeKind() == Type.TEXT;
	}

	@Override
	public String text()
	{
		// For an element this is the concatenated text of all its descendants.
		return node.getStringValue();
	}

	@Override
	public String serialize()
	{
		try
		{
			return QueryResult.serialize(node);
		}
		catch (XPathException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A tiny tree cannot be changed.
	 */
	@Override
	public void setText(String text)
	{
		throw new UnsupportedOperationException("read-only tree");
	}

	@Override
	public boolean isAttribute()
	{
		return node.getNodeKind() == Type.ATTRIBUTE;
	}

	@Override
	public XML_node xpath_node(String xpath)
	{
		// NODE yields a NodeInfo, or null where nothing is selected.
		NodeInfo found = (NodeInfo) evaluate(xpath, XPathConstants.NODE);
		return found == null ? null : wrap(found);
	}

	@Override
	public String xpath_text(String xpath)
	{
		return (String) evaluate(xpath, XPathConstants.STRING);
	}

	Object evaluate(String xpath, javax.xml.namespace.QName type)
	{
		try
		{
			// No namespace context is passed, so an XPath with a prefix fails to compile and comes
			// back as IllegalArgumentException.
			return Xml.evalXPath(xpath, node, type, null);
		}
		catch (XPathExpressionException e)
		{
			throw new IllegalArgumentException(xpath, e);
		}
	}
}

package fad.xml.dom;

import ixrerix.Xml;
import ixrerix.XmlDocument;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * An XML document that is queried by XPath.
 */
public class Document
{
	private final XmlDocument document;

	public Document(XmlDocument document)
	{
		this.document = document;
	}

	public Document(InputStream in) throws IOException
	{
		this(Xml.load(in, Xml.DocumentType.TINY_TREE));
	}

	public XmlDocument xml_document()
	{
		return document;
	}

	/**
	 * @return the nodes that the XPath selects from the document
	 */
	public List<Node> query(String xpath)
	{
		return Node.wrap(document.xpath(xpath));
	}

	/**
	 * @return the text of the first node that the XPath selects, null where it selects none
	 */
	public String queryValue(String xpath)
	{
		List<Object> nodes = document.xpath(xpath);
		return nodes.isEmpty() ? null : ((ixrerix.XML_node) nodes.get(0)).text();
	}
}

package ixrerix.jaxp;

import ixrerix.XML_element;
import ixrerix.XmlDocument;

import org.w3c.dom.Document;

/**
 * An XmlDocument over a JDK DOM document.
 */
public class JAXP_document implements XmlDocument
{
	private final Document document;

	public JAXP_document(Document document)
	{
		this.document = document;
	}

	@Override
	public XML_element getRootElement()
	{
		return new JAXP_element(document.getDocumentElement());
	}

	@Override
	public XML_element xpath_elem(String xpath)
	{
		return getRootElement().xpath_elem(xpath);
	}

	@Override
	public String xpath_text(String xpath)
	{
		return getRootElement().xpath_text(xpath);
	}
}

package ixrerix;

import ixrerix.jaxp.JAXP_document;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Entry points for reading and creating XML.
 */
public final class Xml
{
	/**
	 * The tree implementation behind a document.
	 */
	public enum DocumentType
	{
		/** The JDK's DOM (JAXP). */
		JAXP_TREE,
		/** A read-mostly tree; it is read into the same JDK DOM. */
		TINY_TREE
	}

	private Xml()
	{
	}

	/**
	 * @return a namespace aware SAX reader, so that handlers get local names
	 */
	public static XMLReader createXmlReader()
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newSAXParser().getXMLReader();
		}
		catch (ParserConfigurationException | SAXException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the path of the element from the root, each step with its position among the
	 *         parent's children of the same name, e.g. /ActionList[1]/Action[2]
	 */
	public static String unique_xpath(XML_element element)
	{
		XML_element parent = element.parent();
		int position = 1;
		if (parent != null)
			for (XML_element sibling : parent.child_elements())
			{
				if (sibling.equals(element))
					break;
				if (sibling.getName().equals(element.getName()))
					position++;
			}
		return (parent == null ? "" : unique_xpath(parent)) + "/" + element.getName() + "[" + position + "]";
	}

	public static InputSource xml_input_source(URL url)
	{
		return new InputSource(url.toExternalForm());
	}

	public static InputSource xml_input_source(File file)
	{
		return new InputSource(file.toURI().toString());
	}

	public static InputSource xml_input_source(Reader reader)
	{
		return new InputSource(reader);
	}

	public static XmlDocument load(File file, DocumentType type) throws IOException
	{
		return load(xml_input_source(file), type);
	}

	/**
	 * Reads the stream and closes it.
	 */
	public static XmlDocument load(InputStream in, DocumentType type) throws IOException
	{
		try (InputStream stream = in)
		{
			return load(new InputSource(stream), type);
		}
	}

	/**
	 * @param xml XML text, or else the name of the root element of a new empty document
	 */
	public static XmlDocument create(String xml, DocumentType type)
	{
		if (xml.trim().startsWith("<"))
		{
			try
			{
				return load(new InputSource(new StringReader(xml)), type);
			}
			catch (IOException e)
			{
				throw new IllegalArgumentException(e);
			}
		}
		Document document = document_builder().newDocument();
		document.appendChild(document.createElement(xml));
		return new JAXP_document(document);
	}

	/**
	 * @param xml XML text
	 */
	public static XmlDocument load(String xml, DocumentType type) throws IOException
	{
		return load(new InputSource(new StringReader(xml)), type);
	}

	public static XmlDocument load(InputSource source, DocumentType type) throws IOException
	{
		try
		{
			return new JAXP_document(document_builder().parse(source));
		}
		catch (SAXException e)
		{
			throw new IOException(e);
		}
	}

	private static DocumentBuilder document_builder()
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Builds or parses one protocol message as a DOM document and reads or edits it in place. Every
 * accessor finds the header, body and their children by tag name among direct children only.
 * Messages built here get an empty header and body in that order. Parsed messages must have a
 * body, and the header is added on demand. The body is serialized alone, without an XML
 * declaration, as the part that is signed.
 */
package fad.messaging;

import fad.messaging.sync.ISynchronizeManager;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A message of the protocol that InvedaMessageConstants describes, sent or received, over its XML.
 */
public class IMA_message implements InvedaMessageConstants
{
	/**
	 * Every getter, setter and serializer works on this one document, so later edits show in later
	 * calls to toXml and body_xml.
	 */
	private final Document document;

	/**
	 * The header is appended before the body, and header() keeps that order when it adds a missing
	 * header.
	 */
	IMA_message(String sender, String recipient, String type)
	{
		document = new_document_builder().newDocument();
		Element message = document.createElement(MESSAGE);
		message.setAttribute(TYPE, type);
		message.setAttribute(SENDER, sender);
		message.setAttribute(RECIPIENT, recipient);
		message.setAttribute(DEVICE, ISynchronizeManager.deviceId);
		message.appendChild(document.createElement(HEADER));
		message.appendChild(document.createElement(BODY));
		document.appendChild(message);
	}

	private IMA_message(Document document)
	{
		this.document = document;
	}

	/**
	 * @throws IMA_msg_error with the code INVALID_ANSWER where the text is no message
	 */
	public static IMA_message parse(String xml) throws IMA_msg_error
	{
		try
		{
			Document document = new_document_builder().parse(new InputSource(new StringReader(xml)));
			// The root must be "message" with a direct "body" child; a missing header is accepted
			// because header() creates one later.
			if (!MESSAGE.equals(document.getDocumentElement().getTagName()) || child(document.getDocumentElement(), BODY) == null)
				throw new IMA_msg_error(IMA_msg_error.INVALID_ANSWER, "Die Antwort des Servers ist keine Nachricht.");
			return new IMA_message(document);
		}
		catch (SAXException | IOException e)
		{
			// Malformed XML and read failures get the same INVALID_ANSWER code, with the cause
			// kept.
			throw new IMA_msg_error(IMA_msg_error.INVALID_ANSWER, "Die Antwort des Servers ist keine Nachricht.", e);
		}
	}

	public String getType()
	{
		// DOM getAttribute gives "" where the attribute is absent, so this never returns null.
		return document.getDocumentElement().getAttribute(TYPE);
	}

	public void setUsername(String username)
	{
		// An existing username element is reused, so repeated calls replace the text instead of
		// adding elements.
		set_child_text(header(), USERNAME, username);
	}

	public String getUsername()
	{
		Element username = child(header(), USERNAME);
		return username == null ? null : username.getTextContent();
	}

	public void setSignature(String signature)
	{
		// The signature goes into the header, outside the body, so setting it leaves body_xml, the
		// signed text, unchanged.
		set_child_text(header(), SIGNATURE, signature);
	}

	/**
	 * Adds an element with the text to the body.
	 */
	public void add_body_element(String name, String text)
	{
		Element element = document.createElement(name);
		element.setTextContent(text);
		body().appendChild(element);
	}

	/**
	 * @return the body and its content as XML text, the part of the message that is signed
	 */
	public String body_xml()
	{
		// Signing covers this text, so each add_body_element must come before sign().
		return serialize(body());
	}

	/**
	 * @return the code of the error element in the body, null where the message is no refusal
	 */
	public String error_code()
	{
		// Only the first direct error child counts; an error element without a code attribute
		// yields "", not null, and so still reads as a refusal.
		Element error = child(body(), ERROR);
		return error == null ? null : error.getAttribute(CODE);
	}

	public String error_text()
	{
		Element error = child(body(), ERROR);
		return error == null ? null : error.getTextContent();
	}

	public String toXml()
	{
		return serialize(document);
	}

	private Element header()
	{
		Element header = child(document.getDocumentElement(), HEADER);
		// body() is never null here, because parse() checks for it and the constructor adds it.
		if (header == null)
			header = (Element) document.getDocumentElement().insertBefore(document.createElement(HEADER), body());
		return header;
	}

	private Element body()
	{
		return child(document.getDocumentElement(), BODY);
	}

	private void set_child_text(Element parent, String name, String text)
	{
		Element element = child(parent, name);
		if (element == null)
			element = (Element) parent.appendChild(document.createElement(name));
		element.setTextContent(text);
	}

	private static Element child(Element parent, String name)
	{
		// Text and other non-element nodes are skipped, and the first matching element wins.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && name.equals(((Element) node).getTagName()))
				return (Element) node;
		return null;
	}

	private static String serialize(Node node)
	{
		try
		{
			StringWriter out = new StringWriter();
			javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Omitting the declaration makes body_xml a bare fragment such as "<body>…</body>".
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		}
		catch (TransformerException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static javax.xml.parsers.DocumentBuilder new_document_builder()
	{
		try
		{
			javax.xml.parsers.DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setEntityResolver(new EntityResolver()
			{
				@Override
				public InputSource resolveEntity(String publicId, String systemId)
				{
					// Every external entity or DTD that a parsed text names resolves to empty
					// input instead of being fetched.
					return new InputSource(new StringReader(""));
				}
			});
			return builder;
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

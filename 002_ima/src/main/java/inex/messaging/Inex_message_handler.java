package inex.messaging;

import fad.messaging.Messaging_handler_base;
import fad.messaging.sync.ISynchronizeManager;

import inex.messaging.token.Inex_token_message_exception;

import ixrerix.XML_element;
import ixrerix.XML_writer;
import ixrerix.Xml;
import ixrerix.XmlDocument;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Asks the INEX service for a token of a user: the answer holds inex:Identifier and inex:Expires,
 * or an inex:Error with its inex:Code and inex:Text where the service refuses the user.
 */
public class Inex_message_handler extends Messaging_handler_base
{
	/**
	 * @return the token request of the user, from this machine (ISynchronizeManager.deviceId)
	 */
	public String inex_token_request_message(String user)
	{
		StringWriter request = new StringWriter();
		XML_writer writer = new XML_writer(request);
		writer.writeStartDocument();
		writer.writeXMLDeclaration();
		writer.writeStartElement("Message");
		writer.writeAttributeString("xmlns", "http://messaging.example");
		writer.writeStartElement("Body");
		writer.writeStartElement("getToken");
		writer.writeStartElement("Request");
		writer.writeStartElement("User");
		writer.writeString(user == null ? "" : user);
		writer.writeEndElement();
		writer.writeStartElement("ClientID");
		writer.writeString(ISynchronizeManager.deviceId);
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeEndElement();
		return request.toString();
	}

	/**
	 * Sends the token request.
	 * 
	 * @return the answer with the token
	 * @throws Inex_token_message_exception where the service refuses the request
	 */
	public XmlDocument inex_token_message(String message) throws IOException, Inex_token_message_exception
	{
		XmlDocument answer = Xml.load(new String(message_in_bytes(message), StandardCharsets.UTF_8), Xml.DocumentType.JAXP_TREE);
		XML_element error = answer.xpath_elem("//*[name() = 'inex:Error']");
		if (error != null)
			throw new Inex_token_message_exception(error);
		return answer;
	}
}

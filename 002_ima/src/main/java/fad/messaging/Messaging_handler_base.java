package fad.messaging;

import fad.messaging.transport.Http_transport;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends messages to a server's URL through an HTTP transport.
 */
public abstract class Messaging_handler_base
{
	private final Http_transport transport = new Http_transport();
	private String destination_url;

	public void setDestinationURL(String destination_url)
	{
		this.destination_url = destination_url;
	}

	public String getDestinationURL()
	{
		return destination_url;
	}

	public Http_transport transport()
	{
		return transport;
	}

	/**
	 * Sets a request header of the following messages.
	 */
	public void putProperty(String name, String value)
	{
		transport.putProperty(name, value);
	}

	/**
	 * @return the content type that the messages are sent with
	 */
	public String getContentType()
	{
		return "text/xml; charset=UTF-8";
	}

	/**
	 * Posts the message to the destination.
	 * 
	 * @return the answer's content
	 */
	public byte[] message_in_bytes(String out_message) throws IOException
	{
		return transport.post(new URL(destination_url), out_message.getBytes(StandardCharsets.UTF_8), getContentType());
	}
}

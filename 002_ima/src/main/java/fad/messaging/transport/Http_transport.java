package fad.messaging.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a message as the content of an HTTP POST and returns the answer's content. It keeps the
 * request headers put on it and the content type of the last answer.
 */
public class Http_transport
{
	private final Map<String, String> properties = new LinkedHashMap<>();
	private String user_agent;
	private String content_type;

	public void set_user_agent(String user_agent)
	{
		this.user_agent = user_agent;
	}

	/**
	 * Sets a request header of the following messages.
	 */
	public void putProperty(String name, String value)
	{
		properties.put(name, value);
	}

	/**
	 * @return the content type of the last answer, null before one
	 */
	public String getContentType()
	{
		return content_type;
	}

	/**
	 * Forgets the request headers put on the transport and the last answer.
	 */
	public void reset()
	{
		properties.clear();
		content_type = null;
	}

	/**
	 * @throws IOException where the server is not reached or answers with an HTTP error status
	 */
	public byte[] post(URL url, byte[] content, String content_type) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", content_type);
			if (user_agent != null)
				connection.setRequestProperty("User-Agent", user_agent);
			properties.forEach(connection::setRequestProperty);
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(content);
			}
			int status = connection.getResponseCode();
			if (status >= 400)
				throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + " from " + url);
			this.content_type = connection.getContentType();
			try (InputStream in = connection.getInputStream())
			{
				return in.readAllBytes();
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
}

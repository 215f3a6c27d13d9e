package licence_server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Replacement of the licence and message server, which is not here: an HTTP server on this
 * machine's loopback address that reads each message posted to it and always refuses it with the
 * protocol's error answer. A key exchange ("SynchronizeKeys") is refused as LOGIN_FAILED, any other
 * message, "RefreshLicense" among them, as NO_LICENSE; text that is no message as
 * INVALID_MESSAGE. It grants no licence and sends no rights.
 * <p>
 * Start: java licence_server.Licence_server [port] (default 8080), then point the program at
 * http://localhost:&lt;port&gt;/ima.public.message.script with -Dima.message.url.
 */
public final class Licence_server
{
	private final HttpServer server;

	public Licence_server(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::refuse);
		server.start();
	}

	/**
	 * @return the port it listens on (the one chosen where 0 was given)
	 */
	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void refuse(HttpExchange exchange) throws IOException
	{
		String type = "";
		String username = "";
		String code;
		String text;
		try (InputStream in = exchange.getRequestBody())
		{
			Element message = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			if (!"message".equals(message.getTagName()))
				throw new IllegalArgumentException(message.getTagName());
			type = message.getAttribute("type");
			NodeList usernames = message.getElementsByTagName("username");
			if (usernames.getLength() > 0)
				username = usernames.item(0).getTextContent();
			if ("SynchronizeKeys".equals(type))
			{
				code = "LOGIN_FAILED";
				text = "Der Lizenzserver hat die Anmeldung von " + username + " abgelehnt.";
			}
			else
			{
				code = "NO_LICENSE";
				text = "Für " + username + " ist keine Lizenz freigeschaltet.";
			}
		}
		catch (Exception e)
		{
			code = "INVALID_MESSAGE";
			text = "Die Anfrage ist keine Nachricht.";
		}
		byte[] answer = ("<message type=\"" + escape(type) + "\"><header/><body><error code=\"" + code + "\">" + escape(text)
				+ "</error></body></message>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(answer);
		}
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws IOException
	{
		Licence_server server = new Licence_server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("licence server replacement on http://localhost:" + server.port() + "/ (refuses every message)");
	}
}

package inex_server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Replacement of the INEX service and its token server, which are not here: an HTTP server on this
 * machine's loopback address.
 * <ul>
 * <li>A token request of the INEX service (Message/Body/getToken/Request/User) gets a token valid
 * for an hour (inex:Identifier, inex:Expires) where the user is one of the server's logins, else an
 * inex:Error INVALID_USER.</li>
 * <li>A WS-Trust token request (RequestSecurityToken, UsernameToken) gets a SecurityContextToken
 * where login and password match, else a SOAP fault INVALID_USER or INVALID_PASSWORD.</li>
 * <li>An MTOM getShipment request with a token that this server gave its user and that has not
 * expired answers with the shipments of its folder: each sub folder is a shipment, its name the
 * deal id, its mail.xml an inex:Shipment whose Document elements name their files (Name) beside
 * it. The request's ID names one shipment, an empty ID all of them. The answer (multipart/related) holds the shipments, each
 * document's file as an attachment part that Data/xop:Include refers to, and the status OK; a
 * shipment whose mail.xml holds an inex:Status gives that status (NOK and its inex:Meldung)
 * instead. An unknown deal is NOK, a wrong token an inex:Error INVALID_TOKEN.</li>
 * </ul>
 * Start: java inex_server.Inex_server &lt;folder&gt; [port [login:password ...]] (default 8082,
 * broker:secret); point the program at it with -Dima.inex.url=http://localhost:&lt;port&gt;/inex and
 * -Dima.inex.token.url=http://localhost:&lt;port&gt;/token.
 */
public final class Inex_server
{
	static final String INEX = "http://messaging.example";
	private static final String BOUNDARY = "MIMEBoundary_inex_replacement";

	private final HttpServer server;
	private final File folder;
	private final Map<String, String> passwords = new LinkedHashMap<>();
	/** token -> its grant */
	private final Map<String, Grant> tokens = new ConcurrentHashMap<>();

	/** A token that this server gave a login, valid for an hour. */
	private record Grant(String token, String user, Instant expires)
	{
	}

	/**
	 * @param logins login:password each
	 */
	public Inex_server(File folder, int port, String... logins) throws IOException
	{
		this.folder = folder;
		for (String login : logins)
			passwords.put(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		byte[] request;
		try (InputStream in = exchange.getRequestBody())
		{
			request = in.readAllBytes();
		}
		String content_type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		byte[] answer;
		String answer_type = "text/xml; charset=UTF-8";
		try
		{
			Matcher boundary = Pattern.compile("boundary=\"([^\"]+)\"").matcher(content_type);
			if (content_type.startsWith("multipart/related") && boundary.find())
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				answer_type = shipments(root_part(new String(request, StandardCharsets.UTF_8), boundary.group(1)), out);
				answer = out.toByteArray();
			}
			else
			{
				Element root = parse(new String(request, StandardCharsets.UTF_8)).getDocumentElement();
				answer = (first(root, "RequestSecurityToken") != null ? ws_trust_token(root) : inex_token(root))
						.getBytes(StandardCharsets.UTF_8);
			}
		}
		catch (Exception e)
		{
			answer = inex_error("INVALID_REQUEST", "Die Anfrage ist ungültig: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", answer_type);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(answer);
		}
	}

	private String inex_token(Element message)
	{
		String user = first(message, "User").getTextContent();
		if (!passwords.containsKey(user))
			return inex_error("INVALID_USER", "Der Benutzer " + user + " ist bei INEX nicht freigeschaltet.");
		Grant grant = grant(user);
		return "<inex:Message xmlns:inex=\"" + INEX + "\"><inex:Token><inex:Identifier>" + grant.token() + "</inex:Identifier><inex:Expires>"
				+ grant.expires() + "</inex:Expires></inex:Token></inex:Message>";
	}

	private Grant grant(String user)
	{
		Grant grant = new Grant(UUID.randomUUID().toString(), user, Instant.now().plus(1, ChronoUnit.HOURS));
		tokens.put(grant.token(), grant);
		return grant;
	}

	private String ws_trust_token(Element envelope)
	{
		String user = first(envelope, "Username").getTextContent();
		String body;
		if (!passwords.containsKey(user))
			body = fault("INVALID_USER", "unknown user " + user);
		else if (!passwords.get(user).equals(first(envelope, "Password").getTextContent()))
			body = fault("INVALID_PASSWORD", "wrong password");
		else
		{
			Grant grant = grant(user);
			body = "<wst:RequestSecurityTokenResponse xmlns:wst=\"http://docs.oasis-open.org/ws-sx/ws-trust/200512\""
					+ " xmlns:wsc=\"http://docs.oasis-open.org/ws-sx/ws-secureconversation/200512\""
					+ " xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">"
					+ "<wst:RequestedSecurityToken><wsc:SecurityContextToken><wsc:Identifier>" + grant.token()
					+ "</wsc:Identifier></wsc:SecurityContextToken></wst:RequestedSecurityToken><wst:Lifetime><wsu:Expires>"
					+ grant.expires() + "</wsu:Expires></wst:Lifetime></wst:RequestSecurityTokenResponse>";
		}
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>";
	}

	private static String fault(String code, String text)
	{
		return "<soapenv:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring></soapenv:Fault>";
	}

	private static String inex_error(String code, String text)
	{
		return "<inex:Message xmlns:inex=\"" + INEX + "\"><inex:Status><inex:StatusID>NOK</inex:StatusID></inex:Status><inex:Error><inex:Code>"
				+ code + "</inex:Code><inex:Text>" + escape(text) + "</inex:Text></inex:Error></inex:Message>";
	}

	/**
	 * @return the XML of the root part of a multipart request
	 */
	private static String root_part(String request, String boundary)
	{
		int start = request.indexOf("--" + boundary);
		int body = request.indexOf("\r\n\r\n", start) + 4;
		int end = request.indexOf("\r\n--" + boundary, body);
		return request.substring(body, end);
	}

	/**
	 * Writes the multipart answer of a getShipment request.
	 * 
	 * @return its content type
	 */
	private String shipments(String request, OutputStream out) throws Exception
	{
		Element message = parse(request).getDocumentElement();
		Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element envelope = answer.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soapenv:Envelope");
		envelope.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:inex", INEX);
		answer.appendChild(envelope);
		Element response = (Element) envelope.appendChild(answer.createElementNS(envelope.getNamespaceURI(), "soapenv:Body"))
				.appendChild(answer.createElementNS(INEX, "inex:getShipmentResponse"));
		Map<String, byte[]> attachments = new LinkedHashMap<>();
		Element token = first(message, "Token");
		Grant grant = token == null ? null : tokens.get(token.getTextContent());
		String user = grant == null || grant.expires().isBefore(Instant.now()) ? null : grant.user();
		if (user == null || first(message, "User") == null || !user.equals(first(message, "User").getTextContent()))
		{
			status(response, "NOK");
			Element error = (Element) response.appendChild(answer.createElementNS(INEX, "inex:Error"));
			error.appendChild(answer.createElementNS(INEX, "inex:Code")).setTextContent("INVALID_TOKEN");
			error.appendChild(answer.createElementNS(INEX, "inex:Text")).setTextContent("Das Token ist ungültig.");
		}
		else
		{
			String id = first(message, "ID").getTextContent().trim();
			File[] deals = id.isEmpty() ? folder.listFiles(File::isDirectory) : new File[] { new File(folder, id) };
			Arrays.sort(deals);
			Element nok = null;
			for (File deal : deals)
			{
				File mail = new File(deal, "mail.xml");
				if (!mail.isFile())
				{
					nok = answer.createElementNS(INEX, "inex:Status");
					nok.appendChild(answer.createElementNS(INEX, "inex:StatusID")).setTextContent("NOK");
					Element meldung = (Element) nok.appendChild(answer.createElementNS(INEX, "inex:Meldung"));
					meldung.appendChild(answer.createElementNS(INEX, "inex:MeldungID")).setTextContent("UNKNOWN_DEAL");
					meldung.appendChild(answer.createElementNS(INEX, "inex:Text")).setTextContent("Keine Sendung " + deal.getName());
					break;
				}
				Element shipment = (Element) answer.importNode(parse(new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8))
						.getDocumentElement(), true);
				Element status = first(shipment, "Status");
				if (status != null)
				{
					nok = status;
					break;
				}
				Element deal_id = answer.createElementNS(INEX, "inex:ID");
				deal_id.setTextContent(deal.getName());
				shipment.insertBefore(deal_id, shipment.getFirstChild());
				NodeList documents = shipment.getElementsByTagName("Document");
				for (int i = 0; i < documents.getLength(); i++)
				{
					Element document = (Element) documents.item(i);
					String name = first(document, "Name").getTextContent();
					String cid = (attachments.size() + 1) + "." + deal.getName() + "@inex.example";
					attachments.put(cid, Files.readAllBytes(new File(deal, name).toPath()));
					Element include = (Element) document.appendChild(answer.createElement("Data"))
							.appendChild(answer.createElementNS("http://www.w3.org/2004/08/xop/include", "xop:Include"));
					include.setAttribute("href", "cid:" + cid);
				}
				response.appendChild(shipment);
			}
			if (nok != null)
			{
				while (response.getFirstChild() != null)
					response.removeChild(response.getFirstChild());
				attachments.clear();
				response.appendChild(answer.importNode(nok, true));
			}
			else
				status(response, "OK");
		}
		write(out, "--" + BOUNDARY + "\r\nContent-Type: application/xop+xml; charset=UTF-8; type=\"text/xml\"\r\n"
				+ "Content-Transfer-Encoding: 8bit\r\nContent-ID: <root.message@inex.example>\r\n\r\n" + serialize(answer));
		for (Map.Entry<String, byte[]> attachment : attachments.entrySet())
		{
			write(out, "\r\n--" + BOUNDARY + "\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: binary\r\n"
					+ "Content-ID: <" + attachment.getKey() + ">\r\n\r\n");
			out.write(attachment.getValue());
		}
		write(out, "\r\n--" + BOUNDARY + "--\r\n");
		return "multipart/related; type=\"application/xop+xml\"; start=\"<root.message@inex.example>\"; start-info=\"text/xml\"; boundary=\""
				+ BOUNDARY + "\"";
	}

	private static void status(Element response, String id)
	{
		Document document = response.getOwnerDocument();
		Element status = (Element) response.insertBefore(document.createElementNS(INEX, "inex:Status"), response.getFirstChild());
		status.appendChild(document.createElementNS(INEX, "inex:StatusID")).setTextContent(id);
	}

	private static void write(OutputStream out, String text) throws IOException
	{
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	private static Document parse(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
	}

	private static String serialize(Document document) throws Exception
	{
		StringWriter out = new StringWriter();
		javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), new StreamResult(out));
		return out.toString();
	}

	/**
	 * @return the first descendant of that local name, in any namespace, null where there is none
	 */
	private static Element first(Element parent, String local_name)
	{
		NodeList found = parent.getElementsByTagNameNS("*", local_name);
		return found.getLength() == 0 ? null : (Element) found.item(0);
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException
	{
		String[] logins = args.length > 2 ? Arrays.copyOfRange(args, 2, args.length) : new String[] { "broker:secret" };
		Inex_server server = new Inex_server(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8082, logins);
		System.out.println("INEX replacement on http://localhost:" + server.port() + "/ with the shipments of " + args[0]);
	}
}

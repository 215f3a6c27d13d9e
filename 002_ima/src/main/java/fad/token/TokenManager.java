package fad.token;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

/**
 * The token server's protocol (WS-Trust over SOAP): the request template request_token.xml beside
 * this class and the namespaces of its answers.
 */
public final class TokenManager
{
	private static final Map<String, String> PREFIXES = Map.of(
			"soapenv", "http://schemas.xmlsoap.org/soap/envelope/",
			"wst", "http://docs.oasis-open.org/ws-sx/ws-trust/200512",
			"wsc", "http://docs.oasis-open.org/ws-sx/ws-secureconversation/200512",
			"wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd",
			"wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");

	/** The prefixes soapenv, wst, wsc, wsu and wsse of the token server's answers. */
	public static final NamespaceContext NAMESPACES = new NamespaceContext()
	{
		@Override
		public String getNamespaceURI(String prefix)
		{
			return PREFIXES.getOrDefault(prefix, "");
		}

		@Override
		public String getPrefix(String uri)
		{
			for (Map.Entry<String, String> entry : PREFIXES.entrySet())
				if (entry.getValue().equals(uri))
					return entry.getKey();
			return null;
		}

		@Override
		public Iterator<String> getPrefixes(String uri)
		{
			String prefix = getPrefix(uri);
			return prefix == null ? java.util.Collections.emptyIterator() : java.util.List.of(prefix).iterator();
		}
	};

	private TokenManager()
	{
	}
}

package fad.xml.dom;

import fad.cache.api.CacheCoordinator;
import fad.cache.impl.CacheTypes;

import ixrerix.Xml;
import ixrerix.XmlDocument;
import ixrerix.jaxp.JAXP_document;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;

import managed_data.Abstract_document;
import managed_data.Managed_file_resolver;

import net.sf.saxon.trans.XPathException;

/**
 * Resolves the URIs of a stylesheet's document() calls and includes. URLs (file:, jar:, http:)
 * and paths on the class path are read as XML; a URI "name:rest" with another prefix is left to
 * subclasses, which handle rest. A query "?a=b&c=d" sets the parameters of one resolution.
 */
public abstract class XSL_uri_resolver implements URIResolver
{
	private static final List<String> URL_SCHEMES = Arrays.asList("file", "jar", "http", "https");

	protected CacheCoordinator cache_coordinator;
	protected final Map<String, String> parameters = new HashMap<>();
	private CacheTypes cache_type;

	protected XSL_uri_resolver(CacheCoordinator cache_coordinator)
	{
		this.cache_coordinator = cache_coordinator;
	}

	/**
	 * Takes the parameters of a URI's query.
	 */
	public XSL_uri_resolver href(String uri)
	{
		int query = uri.indexOf('?');
		if (query >= 0)
			for (String pair : uri.substring(query + 1).split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					parameters.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		return this;
	}

	/**
	 * @param name the URI without its prefix and query
	 * @return the resolved document, null where this resolver has none
	 */
	public Object handle(String name, String relationName) throws Exception
	{
		return null;
	}

	public CacheTypes cache_type()
	{
		return cache_type;
	}

	public void cache_type(CacheTypes cache_type)
	{
		this.cache_type = cache_type;
	}

	/**
	 * @return the prefix of "prefix:rest" (more than one letter, so that a drive letter is none),
	 * else null
	 */
	protected String namespace(String uri)
	{
		int colon = uri.indexOf(':');
		return colon > 1 && uri.indexOf('/') != 0 ? uri.substring(0, colon) : null;
	}

	/**
	 * @return the URI without its prefix and its query
	 */
	protected String names(String uri)
	{
		String prefix = namespace(uri);
		String name = prefix != null ? uri.substring(prefix.length() + 1) : uri;
		int query = name.indexOf('?');
		return query >= 0 ? name.substring(0, query) : name;
	}

	/**
	 * Reads the XML document at a URL.
	 */
	public Object getFile(URI path) throws XPathException, MalformedURLException
	{
		try
		{
			return Xml.load(Xml.xml_input_source(path.toURL()), Xml.DocumentType.TINY_TREE);
		}
		catch (IOException e)
		{
			throw new XPathException(e);
		}
	}

	/**
	 * Resolves URLs and class path resources; other prefixes give null.
	 */
	protected Object resolveImpl(String uri, String relationName) throws Exception
	{
		href(uri);
		String prefix = namespace(uri);
		if (prefix != null && URL_SCHEMES.contains(prefix))
			return getFile(new URI(names(uri).isEmpty() ? uri : prefix + ":" + names(uri)));
		if (prefix == null)
			return class_path_file(names(uri));
		return null;
	}

	/**
	 * @return the XML document at the path that the managed file resolver finds, null where it
	 * finds none
	 */
	protected Object class_path_file(String path) throws Exception
	{
		URL url = Managed_file_resolver.getResolver().getResource(path);
		return url != null ? getFile(url.toURI()) : null;
	}

	@Override
	public Source resolve(String href, String base) throws TransformerException
	{
		String uri = href;
		try
		{
			if (base != null && namespace(href) == null && !href.startsWith("/")
					&& URL_SCHEMES.contains(namespace(base)))
				uri = new URI(base).resolve(href).toString();
		}
		catch (URISyntaxException e)
		{
			throw new TransformerException(e);
		}
		Object result;
		try
		{
			result = resolveImpl(uri, null);
		}
		catch (Exception e)
		{
			throw new TransformerException(e);
		}
		if (result instanceof Source)
			return (Source) result;
		if (result instanceof Document)
			result = ((Document) result).xml_document();
		if (result instanceof Abstract_document)
			result = ((Abstract_document) result).xml_root_element().owner_document();
		if (result instanceof JAXP_document)
			return new DOMSource(((JAXP_document) result).dom(), uri);
		if (result instanceof XmlDocument)
			throw new TransformerException("not a DOM document: " + uri);
		return null;
	}
}

/*
 * Turns a stylesheet path into compiled XSLT Templates. The path is resolved to a URL through the
 * managed file resolver, and the URL is compiled once. The result is then cached for every later
 * call, including calls from other threads.
 */
package managed_data;

import fad.xml.dom.XSLException;

import java.io.IOException;
import java.net.URL;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * An XSL stylesheet named by its path (through the managed file resolver), compiled by Saxon-HE
 * on first use.
 */
public class Managed_stylesheet {
	private final String path;
	private final URIResolver uri_resolver;
	private Templates templates;

	public Managed_stylesheet(String path) {
		this(path, null);
	}

	/**
	 * @param uri_resolver resolves the stylesheet's includes and imports
	 */
	public Managed_stylesheet(String path, URIResolver uri_resolver) {
		this.path = path;
		this.uri_resolver = uri_resolver;
	}

	public String path() {
		return path;
	}

	/**
	 * Synchronized, so concurrent first calls compile only once. If the path does not resolve or
	 * compilation fails, the field stays null and the next call tries again.
	 */
	public synchronized Templates templates() throws XSLException {
		if (templates == null) {
			URL url = Managed_file_resolver.getResolver().getResource(path);
			if (url == null)
				throw new XSLException(new IOException("no stylesheet " + path));
			// Saxon's factory is created directly rather than through
			// TransformerFactory.newInstance, so the XSLT engine does not depend on JAXP system
			// properties.
			TransformerFactory factory = new net.sf.saxon.TransformerFactoryImpl();
			if (uri_resolver != null)
				factory.setURIResolver(uri_resolver);
			try {
				templates = factory.newTemplates(new StreamSource(url.toExternalForm()));
			} catch (TransformerConfigurationException e) {
				throw new XSLException(e);
			}
		}
		return templates;
	}

	@Override
	public String toString() {
		return path;
	}
}

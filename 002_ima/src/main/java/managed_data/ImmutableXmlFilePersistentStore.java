/*
 * Builds an XML listing of the given URIs whose extension is "xml", each as a file element
 * carrying its last-modified date, and runs it through a fixed stylesheet with expandXml. The
 * constructor does all the work and keeps no state. expandXml loads the listing as a tiny tree and
 * builds a URI resolver from the default resolver class, the listing and the cache coordinator. It
 * then transforms the listing, sending secondary output to a Managed_xsl_output_resolver.
 */
package managed_data;

import fad.cache.api.CacheCoordinator;
import fad.cache.impl.LocalCacheCoordinator;
import fad.util.BeanUtil;
import fad.util.DateUtil;
import fad.util.io.Files;
import fad.util.io.Streams;
import fad.xml.dom.XSL_transformer;
import fad.xml.xslt.resolve.Managed_xsl_output_resolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.net.URLConnection;
import java.util.Date;

import ixrerix.XML_writer;
import ixrerix.Xml;
import ixrerix.XmlDocument;

@Deprecated
public class ImmutableXmlFilePersistentStore {

	public ImmutableXmlFilePersistentStore(Iterable<URI> uris, LocalCacheCoordinator cache_coordinator)
			throws IOException {
		StringWriter writer = new StringWriter();
		XML_writer xml_writer = new XML_writer(writer);
		final String files_xml = "files";
		final String file_xml = "file";
		xml_writer.writeStartElement(files_xml);
		for (URI uri : uris) {
			// Case-insensitive, so "a.XML" is listed and "a.xsd" is skipped.
			if (!"xml".equalsIgnoreCase(Files.getExtension(uri.toASCIIString()))) {
				continue;
			}
			URLConnection connection = uri.toURL().openConnection();
			// URLConnection returns 0 when the date is unknown, which then formats as the epoch.
			long modified = connection.getLastModified();
			try {
				// If no stream can be opened, the error is ignored and the file is still listed
				// with the date read above.
				connection.getInputStream().close();
			} catch (IOException e) {
				// No stream could be opened, so there is nothing to close.
			}
			// Formatted with the same picture string that Managed_document uses for modification
			// dates.
			String modified_date = DateUtil.formatZeit(Managed_document.lastModificationPictureString, new Date(modified));
			xml_writer.writeStartElement(file_xml);
			xml_writer.writeAttributeString("date_modified", modified_date);
			xml_writer.writeString(uri.toURL().toExternalForm());
			xml_writer.writeEndElement();
		}
		xml_writer.writeEndElement();

		expandXml(Streams.toInputStream(writer.toString()), cache_coordinator);
	}

	public static final void expandXml(InputStream xml_input, CacheCoordinator cache_coordinator) {
		try {
			XmlDocument files = Xml.load(xml_input, Xml.DocumentType.TINY_TREE);

			Managed_xsl_uri_resolver uri_resolver = BeanUtil.instantiate(Managed_xsl_uri_resolver.getDefaultResolver(), files,
					cache_coordinator);
			Managed_stylesheet stylesheet = new Managed_stylesheet(
					"evvemex/ima/app/defaults/1.1/anbieter.xsl", uri_resolver);
			XSL_transformer transformer = XSL_transformer.create(stylesheet);
			// The same resolver serves both the stylesheet lookup and the transformer.
			transformer.setURIResolver(uri_resolver);
			transformer.setOutputResolver(new Managed_xsl_output_resolver());

			// The String result is not kept.
			transformer.transform(files, String.class);

		} catch (Exception e) {
			// Any failure, checked or not, is rethrown wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}
	}
}

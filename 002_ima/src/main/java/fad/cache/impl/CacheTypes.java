package fad.cache.impl;

import ixrerix.Xml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.function.Function;

/**
 * The kinds of cached values, each with the way a missing value is loaded.
 */
public enum CacheTypes
{
	/** XML documents read from their URL. */
	URL_TO_XML_DOCUMENT(key -> {
		try
		{
			return Xml.load(Xml.xml_input_source((URL) key), Xml.DocumentType.TINY_TREE);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	});

	final Function<Object, Object> loader;

	CacheTypes(Function<Object, Object> loader)
	{
		this.loader = loader;
	}
}

package fad.xml.xslt.resolve;

import java.io.File;
import java.net.URI;

import javax.xml.transform.Result;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.lib.OutputURIResolver;

/**
 * Writes each xsl:result-document of a transformation to the file that its href names (relative
 * to the base output URI), creating the folders on the way.
 */
public class Managed_xsl_output_resolver implements OutputURIResolver
{
	@Override
	public OutputURIResolver newInstance()
	{
		return new Managed_xsl_output_resolver();
	}

	@Override
	public Result resolve(String href, String base) throws TransformerException
	{
		URI uri = base != null ? URI.create(base).resolve(href) : URI.create(href);
		if (!uri.isAbsolute())
			uri = new File(href).toURI();
		File file = new File(uri);
		file.getParentFile().mkdirs();
		return new StreamResult(file);
	}

	@Override
	public void close(Result result)
	{
	}
}

package fad.xml.xslt.resolve;

import managed_data.Managed_document;
import managed_data.Managed_xsl_uri_resolver;

/**
 * Resolves "db:id" to the managed document of that id, which becomes a child of the document
 * being transformed.
 */
public class DBResolver extends Managed_xsl_uri_resolver
{
	public DBResolver(Object target)
	{
		super(target);
	}

	@Override
	public Object handle(String name, String relationName) throws Exception
	{
		return on_resolve(Managed_document.load(name));
	}
}

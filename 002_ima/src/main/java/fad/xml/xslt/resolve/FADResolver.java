package fad.xml.xslt.resolve;

import fad.cache.api.CacheCoordinator;

import managed_data.Managed_xsl_uri_resolver;

/**
 * Resolves "fad:path" to the XML file that the managed file resolver finds at path (the class
 * path for relative paths, the local disk for absolute ones).
 */
public class FADResolver extends Managed_xsl_uri_resolver
{
	public FADResolver()
	{
		super();
	}

	public FADResolver(Object target)
	{
		super(target);
	}

	public FADResolver(Object target, CacheCoordinator cacheCoordinator)
	{
		super(target, cacheCoordinator);
	}

	@Override
	public Object handle(String name, String relationName) throws Exception
	{
		return class_path_file(name);
	}
}

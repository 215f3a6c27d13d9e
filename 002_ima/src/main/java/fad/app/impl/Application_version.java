package fad.app.impl;

import java.util.Properties;

/**
 * The version of the application, as the key "version" of version.properties gives it; empty
 * where it is not known.
 */
public class Application_version
{
	private final String version;

	public Application_version()
	{
		this(new Properties());
	}

	public Application_version(Properties properties)
	{
		version = properties.getProperty("version", "");
	}

	@Override
	public String toString()
	{
		return version;
	}
}

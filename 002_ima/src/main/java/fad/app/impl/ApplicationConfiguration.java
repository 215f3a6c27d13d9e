package fad.app.impl;

/**
 * Who makes the application and its name, e.g. vendor "invers" and name "ima".
 */
public class ApplicationConfiguration
{
	private final String vendor;
	private final String name;

	public ApplicationConfiguration(String vendor, String name)
	{
		this.vendor = vendor;
		this.name = name;
	}

	public String getVendor()
	{
		return vendor;
	}

	public String getName()
	{
		return name;
	}
}

package fad.app.impl;

import java.io.File;

/**
 * The folders where the application keeps the data of the user on this machine.
 */
public class User_data
{
	private final File local_app_data;

	public User_data(File local_app_data)
	{
		this.local_app_data = local_app_data;
	}

	/**
	 * The data folder of an application: vendor\name under %LOCALAPPDATA% on Windows, else
	 * ~/.vendor/name.
	 */
	public User_data(String vendor, String name)
	{
		this(System.getenv("LOCALAPPDATA") != null
				? new File(new File(System.getenv("LOCALAPPDATA"), vendor), name)
				: new File(new File(System.getProperty("user.home"), "." + vendor), name));
	}

	public File getLocalAppData()
	{
		return local_app_data;
	}
}

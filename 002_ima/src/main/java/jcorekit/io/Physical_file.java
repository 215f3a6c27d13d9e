package jcorekit.io;

import java.io.File;

/**
 * A file or folder of the local file system.
 */
public class Physical_file
{
	private final File file;

	public Physical_file(String path)
	{
		this(new File(path));
	}

	public Physical_file(File file)
	{
		this.file = file;
	}

	/**
	 * Creates the folder and its missing parents.
	 * 
	 * @return whether the folder exists afterwards
	 */
	public boolean mkdirs()
	{
		return file.mkdirs() || file.isDirectory();
	}

	public File to_file()
	{
		return file;
	}
}

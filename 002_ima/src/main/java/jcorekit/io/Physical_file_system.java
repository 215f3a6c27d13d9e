package jcorekit.io;

import java.io.File;

/**
 * A file system of local files below a root folder.
 */
public class Physical_file_system
{
	private final Physical_file root;

	public Physical_file_system(Physical_file root)
	{
		this.root = root;
	}

	/**
	 * @param path a '/'-separated path relative to the root; "" is the root itself
	 */
	public Physical_file file(String path)
	{
		return path.isEmpty() ? root : new Physical_file(new File(root.to_file(), path));
	}
}

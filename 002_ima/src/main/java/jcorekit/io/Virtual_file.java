package jcorekit.io;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A file under an absolute, '/'-separated virtual path (e.g. /user_data/jobs.xml). A file system
 * mounted at a virtual folder holds the files below that folder.
 */
public class Virtual_file
{
	private static final Map<String, Physical_file_system> mounts = new ConcurrentHashMap<>();

	private final String path;

	public Virtual_file(String path)
	{
		this.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	/**
	 * Mounts a file system at a virtual folder, replacing what was mounted there.
	 */
	public static void mount(Physical_file_system file_system, Virtual_file mount_point)
	{
		mounts.put(mount_point.path, file_system);
	}

	/**
	 * @return the local file behind this path, found through the deepest mount point above it
	 * @throws IllegalStateException where no file system is mounted above the path
	 */
	public Physical_file to_physical_file()
	{
		String mount_point = null;
		for (String candidate : mounts.keySet())
			if ((path.equals(candidate) || path.startsWith(candidate.endsWith("/") ? candidate : candidate + "/"))
					&& (mount_point == null || candidate.length() > mount_point.length()))
				mount_point = candidate;
		if (mount_point == null)
			throw new IllegalStateException("no file system mounted for " + path);
		String rest = path.substring(mount_point.length());
		return mounts.get(mount_point).file(rest.startsWith("/") ? rest.substring(1) : rest);
	}
}

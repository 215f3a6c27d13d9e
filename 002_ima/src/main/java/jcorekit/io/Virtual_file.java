package jcorekit.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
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

	/**
	 * @return the folder above, "/" above a top folder
	 */
	public Virtual_file parent()
	{
		int slash = path.lastIndexOf('/');
		return new Virtual_file(slash <= 0 ? "/" : path.substring(0, slash));
	}

	public boolean exists()
	{
		return to_physical_file().to_file().exists();
	}

	/**
	 * @return whether the file or empty folder was deleted
	 */
	public boolean delete()
	{
		return to_physical_file().to_file().delete();
	}

	/**
	 * Creates the empty file where it does not exist.
	 */
	public boolean create() throws IOException
	{
		return to_physical_file().to_file().createNewFile();
	}

	/**
	 * Creates the folder and its missing parents.
	 */
	public boolean mkdirs()
	{
		return to_physical_file().mkdirs();
	}

	public Byte_source asByteSource()
	{
		return new Byte_source(to_physical_file().to_file());
	}

	public Byte_target asByteTarget()
	{
		return new Byte_target(to_physical_file().to_file());
	}

	/**
	 * The bytes of a file, to be read.
	 */
	public static final class Byte_source
	{
		private final File file;

		Byte_source(File file)
		{
			this.file = file;
		}

		/**
		 * Writes the bytes over the target's.
		 * 
		 * @return the count of bytes copied
		 */
		public long copyTo(Byte_target target) throws IOException
		{
			try (OutputStream out = new FileOutputStream(target.file))
			{
				return Files.copy(file.toPath(), out);
			}
		}
	}

	/**
	 * The bytes of a file, to be written.
	 */
	public static final class Byte_target
	{
		private final File file;

		Byte_target(File file)
		{
			this.file = file;
		}
	}
}

package fad.timemachine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FileUtils;

/**
 * Keeps earlier revisions of documents as files: below root/name, one folder per kind of content
 * ("xml", "pdf", ...) holding the revisions of each document at the document's id path, numbered
 * 1, 2, ... in the order they were checked in. The file "version" holds the version of the time
 * machine's content; a time machine without it keeps no version (0).
 */
public class INTimeMachine
{
	private final File folder;

	public INTimeMachine(String root, String name)
	{
		this.folder = new File(root, name);
	}

	private File version_file()
	{
		return new File(folder, "version");
	}

	public int getVersion()
	{
		try
		{
			File version = version_file();
			return version.isFile() ? Integer.parseInt(Files.readString(version.toPath(), StandardCharsets.UTF_8).trim()) : 0;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void set_version(int version) throws IOException
	{
		Files.createDirectories(folder.toPath());
		Files.writeString(version_file().toPath(), String.valueOf(version), StandardCharsets.UTF_8);
	}

	/**
	 * Keeps the content as the document's next revision of the kind.
	 */
	public void checkIn(InputStream content, String document_id, String kind) throws IOException
	{
		File revisions = new File(new File(folder, kind), document_id);
		Files.createDirectories(revisions.toPath());
		String[] kept = revisions.list();
		Files.copy(content, new File(revisions, String.valueOf(kept.length + 1)).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes every revision of a kind that the time machine keeps of a document.
	 */
	public void clearRevision(String document_id, String kind) throws IOException
	{
		File revisions = new File(new File(folder, kind), document_id);
		if (revisions.exists())
			FileUtils.forceDelete(revisions);
	}

	/**
	 * Copies the time machine into the target folder, as a folder of the time machine's name.
	 * 
	 * @return the copy
	 */
	public File backup(File target) throws IOException
	{
		File copy = new File(target, folder.getName());
		FileUtils.copyDirectory(folder, copy);
		return copy;
	}
}

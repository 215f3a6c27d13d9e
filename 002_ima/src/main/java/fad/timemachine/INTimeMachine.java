package fad.timemachine;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * Keeps earlier revisions of documents as files: below root/name, one folder per kind of content
 * ("xml", "pdf", ...) holding the revisions of each document at the document's id path, and the
 * version of their format.
 */
public class INTimeMachine
{
	private final File folder;

	public INTimeMachine(String root, String name)
	{
		this.folder = new File(root, name);
	}

	/**
	 * @return the version of the stored revisions' format (the file "version"), 0 where none is
	 * stored
	 */
	public int getVersion()
	{
		File version = new File(folder, "version");
		try
		{
			return version.isFile() ? Integer.parseInt(new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8).trim()) : 0;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void set_version(int version) throws IOException
	{
		Files.createDirectories(folder.toPath());
		Files.write(new File(folder, "version").toPath(), String.valueOf(version).getBytes(StandardCharsets.UTF_8));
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
}

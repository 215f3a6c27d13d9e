package fad.timemachine;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Keeps earlier revisions of documents as files: below root/name, one folder per kind of content
 * ("xml", "pdf", ...) holding the revisions of each document at the document's id path.
 */
public class INTimeMachine
{
	private final File folder;

	public INTimeMachine(String root, String name)
	{
		this.folder = new File(root, name);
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

package fad.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * File helpers.
 */
public final class Files
{
	private Files()
	{
	}

	/**
	 * Writes the text in UTF-8, replacing the file's content.
	 */
	public static void writeFile(File file, String text) throws IOException
	{
		java.nio.file.Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @return the extension of a file name or URL without the dot, "" where there is none
	 */
	public static String getExtension(String name)
	{
		return FilenameUtils.getExtension(name);
	}

	/**
	 * @return the files and folders directly in the folder, empty where it is not a folder
	 */
	public static Collection<File> listFiles(File folder)
	{
		File[] files = folder.listFiles();
		return files == null ? Collections.emptyList() : Arrays.asList(files);
	}

	public static void mkdirs(String path) throws IOException
	{
		java.nio.file.Files.createDirectories(new File(path).toPath());
	}

	public static void copyDirectory(File from, File to) throws IOException
	{
		FileUtils.copyDirectory(from, to);
	}

	/**
	 * @return the size with its unit, e.g. "1.5 KB"; "0 Bytes" for nothing
	 */
	public static String getReadableBytes(long size)
	{
		return size < 1 ? "0 Bytes" : fusion.lang.Files.getReadableBytes(size);
	}
}

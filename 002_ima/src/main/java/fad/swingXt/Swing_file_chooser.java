/*
 * Extends the Swing file chooser with a filter adapter. The adapter answers accept through a given
 * predicate and carries a description and a wildcard text, both empty until set.
 */
package fad.swingXt;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import fusion.lang.Functions;

/**
 * The program's file chooser.
 */
public class Swing_file_chooser extends JFileChooser
{
	/**
	 * A chooser filter over a predicate on files.
	 */
	public static class FileFilterAdapter extends FileFilter
	{
		private final Functions.Predicate<File> predicate;
		/**
		 * Starts empty rather than null; the setters store whatever they are given.
		 */
		private String description = "";
		private String wildcard = "";

		public FileFilterAdapter(Functions.Predicate<File> predicate)
		{
			this.predicate = predicate;
		}

		@Override
		public boolean accept(File f)
		{
			// Each accept call is answered by the predicate alone.
			return predicate.apply(f);
		}

		@Override
		public String getDescription()
		{
			return description;
		}

		public void setDescription(String description)
		{
			this.description = description;
		}

		public String getWildcard()
		{
			return wildcard;
		}

		public void setWildcard(String wildcard)
		{
			this.wildcard = wildcard;
		}
	}
}

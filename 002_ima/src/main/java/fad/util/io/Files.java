package fad.util.io;

/**
 * File helpers of the fad toolkit.
 */
public final class Files
{
	private Files()
	{
	}

	/**
	 * @return the size with its unit, e.g. "1.5 KB"
	 */
	public static String getReadableBytes(long size)
	{
		return fusion.lang.Files.getReadableBytes(size);
	}
}

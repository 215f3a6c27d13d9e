package jcorekit.text;

/**
 * Small string helpers.
 */
public final class Strings
{
	private Strings()
	{
	}

	/**
	 * @return null for null or an empty string, else the string itself
	 */
	public static String emptyToNull(String s)
	{
		return s == null || s.isEmpty() ? null : s;
	}

	/**
	 * @return "" for null, else the string itself
	 */
	public static String nullToEmpty(String s)
	{
		return s == null ? "" : s;
	}
}

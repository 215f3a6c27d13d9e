package fad.util;

/**
 * String helpers.
 */
public final class StringUtil
{
	private StringUtil()
	{
	}

	/**
	 * @return whether both are null or equal
	 */
	public static boolean equals(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @return whether the object is null or its text is empty
	 */
	public static boolean isEmpty(Object o)
	{
		return o == null || o.toString().isEmpty();
	}

	/**
	 * Splits at each separator (taken literally).
	 */
	public static String[] explode(String s, String separator)
	{
		return s.split(java.util.regex.Pattern.quote(separator), -1);
	}
}

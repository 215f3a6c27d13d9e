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

	/**
	 * @return the plural of an English noun: "ies" for a "y" after a consonant, "es" after s, x,
	 *         z, ch and sh, else "s"
	 */
	public static String pluralize(String word)
	{
		if (word.matches(".*[^aeiou]y"))
			return word.substring(0, word.length() - 1) + "ies";
		if (word.matches(".*(s|x|z|ch|sh)"))
			return word + "es";
		return word + "s";
	}
}

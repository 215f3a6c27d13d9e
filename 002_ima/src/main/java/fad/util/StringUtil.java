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
	 * @return whether the object is null or its text is empty
	 */
	public static boolean isEmpty(Object o)
	{
		return o == null || o.toString().isEmpty();
	}
}

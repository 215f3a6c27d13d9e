package jcorekit.text;

/**
 * Joins parts with a separator: StringBuilder.separator("-").omitRecurringSeparators().join(a, b).
 */
public final class StringBuilder
{
	private final String separator;
	private boolean omit_recurring_separators;

	private StringBuilder(String separator)
	{
		this.separator = separator;
	}

	public static StringBuilder separator(String separator)
	{
		return new StringBuilder(separator);
	}

	/**
	 * Empty and null parts add no separator, so that no two separators follow each other.
	 */
	public StringBuilder omitRecurringSeparators()
	{
		omit_recurring_separators = true;
		return this;
	}

	public String join(Object... parts)
	{
		java.lang.StringBuilder joined = new java.lang.StringBuilder();
		boolean first = true;
		for (Object part : parts)
		{
			String text = part == null ? "" : part.toString();
			if (omit_recurring_separators && text.isEmpty())
				continue;
			if (!first)
				joined.append(separator);
			joined.append(text);
			first = false;
		}
		return joined.toString();
	}
}

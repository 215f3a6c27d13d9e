/*
 * Swaps markup characters for their entity references and back, by plain text replacement over a
 * flat array of character/entity pairs.
 */
package fad.lang;

/**
 * Character entities of a markup language.
 */
public final class Entities
{
	/**
	 * The five predefined entities of XML.
	 */
	public static final Entities XML = new Entities(new String[] { "&", "&amp;", "<", "&lt;", ">", "&gt;", "\"", "&quot;", "'", "&apos;" });

	private final String[] pairs;

	private Entities(String[] pairs)
	{
		this.pairs = pairs;
	}

	public String escape(String text)
	{
		if (text == null)
			return null;
		String result = text;
		// Pairs run character then entity, and "&" comes first so the "&" in "&lt;" is not escaped
		// again into "&amp;lt;".
		for (int i = 0; i < pairs.length; i += 2)
			result = result.replace(pairs[i], pairs[i + 1]);
		return result;
	}

	public String unescape(String text)
	{
		if (text == null)
			return null;
		String result = text;
		// Reverse order restores "&" last, so "&amp;lt;" ends as "&lt;", not "<".
		for (int i = pairs.length - 2; i >= 0; i -= 2)
			result = result.replace(pairs[i + 1], pairs[i]);
		return result;
	}
}

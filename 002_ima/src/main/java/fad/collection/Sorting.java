package fad.collection;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders of texts.
 */
public final class Sorting
{
	private Sorting()
	{
	}

	/**
	 * Texts as a German dictionary orders them: case and accents count only where the letters are
	 * equal.
	 */
	public static final Comparator<Object> LEXICAL_COMPARATOR = new Comparator<Object>()
	{
		private final Collator collator = Collator.getInstance(Locale.GERMAN);

		@Override
		public int compare(Object a, Object b)
		{
			return collator.compare(String.valueOf(a), String.valueOf(b));
		}
	};
}

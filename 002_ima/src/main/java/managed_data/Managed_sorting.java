package managed_data;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders managed data by its text in German collation (case and accents count only where the
 * letters are equal).
 */
public class Managed_sorting<T> implements Comparator<T> {

	private final Collator collator = Collator.getInstance(Locale.GERMAN);

	@Override
	public int compare(T o1, T o2) {
		return compare_string(String.valueOf(o1), String.valueOf(o2));
	}

	public int compare_string(String s1, String s2) {
		return collator.compare(s1, s2);
	}
}

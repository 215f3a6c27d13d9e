package fusion.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * A predicate over characters.
 */
public abstract class Chars {

	public abstract boolean apply(char c);

	/**
	 * Matches every character that occurs in the given sequence, in any order.
	 */
	public static Chars anyOf(final CharSequence set) {
		final String chars = set.toString();
		return new Chars() {
			@Override
			public boolean apply(char c) {
				return chars.indexOf(c) >= 0;
			}
		};
	}

	public static Iterable<Character> chars(CharSequence sequence) {
		List<Character> list = new ArrayList<Character>(sequence.length());
		for( int k = 0; k < sequence.length(); k++ ) {
			list.add(sequence.charAt(k));
		}
		return list;
	}
}

package fusion.lang;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class Enums {
	private Enums() {}

	/**
	 * The set of the given constants; an empty array gives an empty set of the array's enum type.
	 */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public static <E extends Enum<E>> Set<E> enumSetOf(E... values) {
		Set<E> set = EnumSet.noneOf((Class<E>) values.getClass().getComponentType());
		Collections.addAll(set, values);
		return set;
	}
}

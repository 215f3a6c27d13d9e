package fusion.collect;

import java.util.Map;
import java.util.Set;

public final class Sets {
	private Sets() {}

	/**
	 * A set whose elements are the keys of the given empty map, and which keeps its ordering,
	 * concurrency and reference strength.
	 */
	public static <E> Set<E> newSetFromMap(Map<E, Boolean> map) {
		return java.util.Collections.newSetFromMap(map);
	}
}

package fusion.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists made from arrays and iterables.
 */
public final class Arrays {
	private Arrays() {}

	/**
	 * A fixed-size list backed by the array.
	 */
	@SafeVarargs
	public static <T> List<T> asList(T... values) {
		return java.util.Arrays.asList(values);
	}

	/**
	 * A list holding the array's elements; later changes to the array do not show in it.
	 */
	public static <T> List<T> copyAsList(T[] values) {
		return new ArrayList<T>(java.util.Arrays.asList(values));
	}

	public static <T> List<T> copy(Iterable<? extends T> values) {
		List<T> list = new ArrayList<T>();
		for( T value : values ) {
			list.add(value);
		}
		return list;
	}
}

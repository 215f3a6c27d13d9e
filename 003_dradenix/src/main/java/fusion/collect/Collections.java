package fusion.collect;

import java.util.List;

public final class Collections {
	private Collections() {}

	/**
	 * A new factory, so settings made on it stay with the caller.
	 */
	public static CollectionFactory factory() {
		return new CollectionFactory();
	}

	public static <T> List<T> synchronizedList(List<T> list) {
		return java.util.Collections.synchronizedList(list);
	}
}

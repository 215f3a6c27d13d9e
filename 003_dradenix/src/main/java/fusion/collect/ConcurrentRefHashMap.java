package fusion.collect;

import java.util.Set;

/**
 * A thread-safe map holding keys and values by strong, soft or weak references. Calls are
 * serialised over one {@link ReferenceMap}, so the concurrency level is only a hint.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ConcurrentRefHashMap<K, V> extends AbstractMap<K, V> {
	/** In the order of ReferenceMap's codes. */
	public static enum ReferenceType { STRONG, SOFT, WEAK }

	public ConcurrentRefHashMap(int initialCapacity, float loadFactor, int concurrencyLevel,
			ReferenceType keyType, ReferenceType valueType, Set<?> options) {
		super(java.util.Collections.synchronizedMap(
				new ReferenceMap(keyType.ordinal(), valueType.ordinal(), initialCapacity, loadFactor)));
	}
}

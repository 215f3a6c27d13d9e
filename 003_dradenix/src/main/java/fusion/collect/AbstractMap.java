/*
 * Hands storage calls on to the wrapped map. The inherited keySet, values and containsValue work
 * through entrySet, which returns the wrapped map's own set, so changes made through either show
 * in the wrapped map.
 */
package fusion.collect;

import java.util.Map;
import java.util.Set;

/**
 * A map that hands every call on to another map; subclasses change single calls.
 */
public class AbstractMap<K, V> extends java.util.AbstractMap<K, V> {
	private final Map<K, V> map;

	public AbstractMap(Map<K, V> map) {
		this.map = map;
	}

	@Override
	public V get(Object key) {
		return map.get(key);
	}

	@Override
	public V put(K key, V value) {
		return map.put(key, value);
	}

	@Override
	public V remove(Object key) {
		return map.remove(key);
	}

	@Override
	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public void clear() {
		map.clear();
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return map.entrySet();
	}
}

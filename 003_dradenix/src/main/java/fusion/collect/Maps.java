/*
 * Static entry points for building maps, backed by one MapFactory per thread, so settings chained
 * on factory() stay separate per thread.
 */
package fusion.collect;

import fusion.lang.Enums;
import fusion.lang.Functions;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Maps {
	public static final int   DEFAULT_INITIAL_CAPACITY  =16;
	public static final int   DEFAULT_CONCURRENCY_LEVEL =4;
	public static final float DEFAULT_LOAD_FACTOR       =0.75f;
	public static enum RefHint  { SOFT, WEAK, HARD }
	public static enum MapHint  { 
		KEY_REF, VALUE_REF, CONCURRENCY, LOAD_FACTOR, CAPACITY;
		/**
		 * Enum constants are shared, so each hint keeps the value set by of in a separate
		 * thread-local slot for each thread.
		 */
		private ThreadLocal<Object> value = new ThreadLocal<Object>();
		public MapHint of(Object aValue) {
			value.set(aValue);
			return this;
		}
		public Object getValue() {
			return value.get();
		}
	}
	static final ThreadLocal<MapFactory> localFactory = new ThreadLocal<MapFactory>() {
		protected MapFactory initialValue() {
			return new MapFactory();
		}
	};
	final Maps reset() {
		return this;
	}
	public static final MapFactory factory() {
		return localFactory.get();
	}
	public static <K, V> Map<K, V> newHashMap() {
		return new HashMap();
	}
	
	public static <K, V> Map<K, V> newMap(MapHint... hints) {
		// Only the CONCURRENCY hint changes the result; the other hints are accepted but do not
		// affect the map built here.
		if( Iterables.contains(Enums.enumSetOf(hints), MapHint.CONCURRENCY) ) {
			return new ConcurrentHashMap();
		}
		return new HashMap();
	}
	
	public static <K, V> Map<K, V> makeMap() {
		return factory().makeMap(null);
	}
	public static <K, V> Map<K, V> makeMap( final Functions.Function<V, K> defaultGenerator) {
		return factory().makeMap(defaultGenerator);
	}
	
}

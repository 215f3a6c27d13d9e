/*
 * Builds maps from settings chained onto the factory: key and value reference strength, capacity
 * and load factor. The private makeMap picks ConcurrentRefHashMap, ConcurrentHashMap, ReferenceMap
 * or HashMap from the concurrent flag and useWeak. It can wrap the result so a missing key gets a
 * generated value. It then resets strengths, capacity and load factor to defaults, so those
 * settings apply to one map only.
 */
package fusion.collect;

import fusion.lang.Assert;
import fusion.lang.Functions;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapFactory extends AbstractFactory {
	private ReferenceType keyRefType = ReferenceType.HARD;
	private float loadFactor = Maps.DEFAULT_LOAD_FACTOR;
	private int concurrencyLevel = Maps.DEFAULT_CONCURRENCY_LEVEL;
	public <K, V> Map<K, V> makeMap() {
		return makeMap(null);
	}
	public <K, V> Map<K, V> makeMap(final Functions.Function<V, K> defaultGenerator) {
		return makeMap(defaultGenerator, false);
	}
	
	@SuppressWarnings("unchecked")
	private <K, V> Map<K, V> makeMap(final Functions.Function<V, K> defaultGenerator, boolean concurrent) {
		Map map = null;
		try {
			// Example: on a fresh factory, weakKeys() then makeConcurrentMap() takes this branch
			// with key WEAK and value STRONG, while plain makeMap() reaches HashMap.
			if( useWeak && concurrent ) {
				ConcurrentRefHashMap.ReferenceType keyRest = convert(getKeyRefType());
				ConcurrentRefHashMap.ReferenceType valRest = convert(getValRefType());
				map = new ConcurrentRefHashMap(getInitialCapacity(), getLoadFactor(), getConcurrencyLevel(), keyRest, valRest, null);
			}
			else if( concurrent ) {
				map = new ConcurrentHashMap(getInitialCapacity(), getLoadFactor());
			}
			else if( useWeak ) {
				int keyRefInt = AbstractFactory.convertToInt(getKeyRefType());
				int valRefInt = AbstractFactory.convertToInt(getValRefType());
				map = new ReferenceMap(keyRefInt, valRefInt, getInitialCapacity(), getLoadFactor());
			}
			else map = new HashMap(getInitialCapacity(), getLoadFactor());
			// The wrapper's get calls the generator for a key whose value is null and stores the
			// result, so later gets return the stored value.
			if( defaultGenerator != null ) {
				final Map localMap = map;
				map = new AbstractMap(localMap) {
					/* (non-Javadoc)
					 * @see fusion.collect.AbstractMap#get(java.lang.Object)
					 */
					@Override
					public Object get(Object key) {
						Object value = super.get(key);
						if( defaultGenerator != null ) {
							if( value == null ) {
								super.put(key, value = defaultGenerator.apply((K) key));
							}
						}
						return value;
					}
				};
			}
		}
		finally {
			// Runs in finally so the next map starts from defaults even if building this one
			// throws.
			reset();
		}
		return map;
	}
	
	private void reset() {
		setKeyRefType(ReferenceType.HARD);	setValRefType(ReferenceType.HARD);
		setInitialCapacity(16); setLoadFactor(0.75f);		
	}
	@Override
	public MapFactory weak() {
		setKeyRefType(ReferenceType.WEAK);
		setValRefType(ReferenceType.WEAK);
		return this;
	}
	@Override
	public MapFactory soft() {
		setKeyRefType(ReferenceType.SOFT);
		setValRefType(ReferenceType.SOFT);
		return this;
	}
	
	public MapFactory weakKeys() {
		setKeyRefType(ReferenceType.WEAK);
		return this;
	}
	@Override
	public MapFactory weakValues() {
		return (MapFactory)super.weakValues();
	}
	
	/**
	 * Any non-HARD key strength turns on useWeak, which makeMap reads to choose a reference-aware
	 * map.
	 */
	public void setKeyRefType(ReferenceType keyRefType) {
		if( keyRefType != ReferenceType.HARD ) useWeak = true;
		this.keyRefType = Assert.checkNotNull(keyRefType);
	}
	
	public ReferenceType getKeyRefType() {
		return keyRefType;
	}
	
	public int getConcurrencyLevel() {
		return concurrencyLevel;
	}
	@Override
	public MapFactory softValues() {
		return (MapFactory) super.softValues();
	}
	public float getLoadFactor() {
		return loadFactor;
	}
	public void setLoadFactor(float loadFactor) {
		this.loadFactor = loadFactor;
	}

	public <K, V> Map<K, V> makeConcurrentMap( final Functions.Function<V, K> defaultGenerator) {
		return makeConcurrentMap(getInitialCapacity(), getLoadFactor(), defaultGenerator);
	}
	
	public <K, V> Map<K, V> makeConcurrentMap( ) {
		return makeConcurrentMap(getInitialCapacity(), getLoadFactor(), null);
	}
	
	public <K, V> Map<K, V> makeConcurrentMap(int initialCapacity) {
		return makeConcurrentMap(initialCapacity, getLoadFactor(), null);
	}
	/**
	 * Writes capacity and load factor into the factory, and makeMap then resets them after
	 * building.
	 */
	public <K, V> Map<K, V> makeConcurrentMap(int initialCapacity,
			float loadFactor, final Functions.Function<V, K> defaultGenerator) {
		setInitialCapacity(initialCapacity);
		setLoadFactor(loadFactor);
		return makeMap(defaultGenerator, true);
	}
	
}

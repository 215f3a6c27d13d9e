/*
 * Holds the builder settings shared by the collection and map factories: value reference strength,
 * initial capacity, and a useWeak flag that any non-HARD strength turns on. The fluent setters
 * return the factory itself, so settings can be chained before a make method reads them.
 */
package fusion.collect;

import fusion.lang.Assert;

abstract class AbstractFactory {
	protected boolean useWeak = false;
	private ReferenceType valRefType = ReferenceType.HARD;
	/**
	 * Integer codes passed to ReferenceMap are HARD 0, SOFT 1 and WEAK 2; the final return is
	 * needed because the switch has no default.
	 */
	protected static int convertToInt( ReferenceType srt ) {
		switch( srt ) {
		case HARD: return 0;
		case SOFT: return 1;
		case WEAK: return 2;
		}
		return 0;
	}

	protected static ConcurrentRefHashMap.ReferenceType convert( ReferenceType srt ) {
		switch( srt ) {
		case HARD: return ConcurrentRefHashMap.ReferenceType.STRONG;
		case SOFT: return ConcurrentRefHashMap.ReferenceType.SOFT;
		case WEAK: return ConcurrentRefHashMap.ReferenceType.WEAK;
		}
		return ConcurrentRefHashMap.ReferenceType.STRONG;
	}
	private int initialCapacity = 16;
	public int getInitialCapacity() {
		return initialCapacity;
	}
	public void setInitialCapacity(int initialCapacity) {
		this.initialCapacity = initialCapacity;
	}
	
	public ReferenceType getValRefType() {
		return valRefType;
	}
	
	public AbstractFactory weakValues() {
		setValRefType(ReferenceType.WEAK);
		return this;
	}
	public AbstractFactory weak() {
		setValRefType(ReferenceType.WEAK);
		return this;
	}

	public AbstractFactory soft() {
		setValRefType(ReferenceType.SOFT);
		return this;
	}
	
	public AbstractFactory softValues() {
		setValRefType(ReferenceType.SOFT);
		return this;
	}
	
	public void setValRefType(ReferenceType refType) {
		if( refType != ReferenceType.HARD ) useWeak = true;
		this.valRefType = Assert.checkNotNull(refType);
	}
}

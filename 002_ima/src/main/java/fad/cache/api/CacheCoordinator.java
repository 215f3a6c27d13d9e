package fad.cache.api;

import fad.cache.impl.CacheTypes;

/**
 * Hands out the caches of a program part, one per cache type.
 */
public interface CacheCoordinator
{
	/**
	 * A cache that loads a missing value on get.
	 */
	interface Cache
	{
		Object get(Object key);
	}

	Cache getCache(CacheTypes type);
}

package fad.cache.impl;

import fad.cache.api.CacheCoordinator;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches in memory of this program: a value stays until the program ends.
 */
public class LocalCacheCoordinator implements CacheCoordinator
{
	private final Map<CacheTypes, Cache> caches = new EnumMap<>(CacheTypes.class);

	@Override
	public synchronized Cache getCache(CacheTypes type)
	{
		return caches.computeIfAbsent(type, t -> {
			Map<Object, Object> values = new ConcurrentHashMap<>();
			return key -> values.computeIfAbsent(key, t.loader);
		});
	}
}

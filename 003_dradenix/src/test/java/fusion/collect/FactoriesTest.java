/*
 * Checks the collection factories. A map built from a function computes a missing value once and
 * then serves it from the map. Hints choose a concurrent or a hash map. Weak-valued maps drop
 * entries whose values are unreachable, while soft-valued ones keep them. Concurrent sets ignore
 * duplicates, and sorted lists keep natural or comparator order.
 */
package fusion.collect;

import fusion.lang.Functions.Function;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import junit.framework.TestCase;

public class FactoriesTest extends TestCase {

	public void testMapsWithDefaults() {
		// An array so the anonymous function can count its calls.
		final int[] calls = { 0 };
		Map<String, Integer> lengths = Maps.makeMap(new Function<Integer, String>() {
			public Integer apply(String a) { calls[0]++; return a.length(); }
		});
		assertEquals(Integer.valueOf(3), lengths.get("abc"));
		assertEquals(Integer.valueOf(3), lengths.get("abc"));
		// Two gets and one call: the second "abc" is answered from the map.
		assertEquals(1, calls[0]);
		assertTrue(Maps.newMap(Maps.MapHint.CONCURRENCY) instanceof ConcurrentHashMap);
		assertTrue(Maps.newMap() instanceof HashMap);
	}

	public void testWeakValuesAreDropped() throws InterruptedException {
		Map<String, Object> plain = Maps.factory().weakValues().makeMap();
		Map<String, Object> concurrent = Maps.factory().weakValues().makeConcurrentMap();
		Map<String, Object> soft = Maps.factory().softValues().makeConcurrentMap();
		// The local keeps "kept" reachable, while each "lost" value has no other reference and can
		// be collected.
		Object kept = new Object();
		for( Map<String, Object> map : Arrays.asList(plain, concurrent, soft) ) {
			map.put("kept", kept);
			map.put("lost", new Object());
		}
		// A gc request is not sure to collect, so this retries up to 50 times with 10 ms pauses
		// until both weak maps shrink. The soft map is left out of the condition.
		for( int k = 0; k < 50 && (plain.size() > 1 || concurrent.size() > 1); k++ ) {
			System.gc();
			Thread.sleep(10);
		}
		assertEquals(1, plain.size());
		assertEquals(1, concurrent.size());
		assertSame(kept, concurrent.get("kept"));
		// Soft values stay while memory is plentiful.
		assertEquals(2, soft.size());
	}

	public void testSetsAndLists() {
		Set<String> set = new SetFactory().makeConcurrentSet();
		set.add("a");
		set.add("a");
		assertEquals(1, set.size());
		// A null comparator means natural order; duplicates stay, so 3, 1, 2, 1 becomes 1, 1, 2,
		// 3.
		List<Integer> natural = Collections.factory().makeSortedList(null);
		natural.addAll(Arrays.asList(3, 1, 2, 1));
		assertEquals(Arrays.asList(1, 1, 2, 3), natural);
		List<String> reversed = Collections.factory().makeSortedList(Comparator.<String>reverseOrder());
		reversed.addAll(Arrays.asList("a", "c", "b"));
		assertEquals(Arrays.asList("c", "b", "a"), reversed);
		assertEquals(Arrays.asList(), Collections.factory().makeList());
	}
}

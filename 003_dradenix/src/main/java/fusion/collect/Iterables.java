/*
 * Tests whether any element of one sequence equals any element of a sample, with the overloads
 * turning arrays and iterables into iterators for the core method.
 */
package fusion.collect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class Iterables {
	private Iterables() {}
	public static boolean contains( Iterator<?> iter, Iterator<?> sample ) {
		// The sample iterator can only be walked once, so collect it first
		List<Object> samples = new ArrayList<Object>();
		Object inner;
		// Collecting the sample stops at its first null element, and the scan of iter below does
		// the same, so nulls never match.
		while( sample.hasNext() && ( inner = sample.next() ) != null ) {
			samples.add( inner );
		}
		Object value;
		while( iter.hasNext() && ( value = iter.next() ) != null ) {
			if( samples.contains( value ) ) return true;
		}
		return false;
	}
	
	public static boolean contains( Iterator<?> iter, Object... sample ) {
		return contains( iter, Arrays.asList( sample ).iterator() );
	}
	public static boolean contains( Iterable<?> iter, Object... sample ) {
		return contains( iter.iterator(), sample );
	}
	public static boolean contains( Iterable<?> iter, Iterable<?> sample ) {
		return contains( iter.iterator(), sample.iterator() );
	}
}

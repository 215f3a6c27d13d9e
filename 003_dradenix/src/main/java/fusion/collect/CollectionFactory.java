/*
 * Builds lists from the shared factory settings: an ArrayList sized by getInitialCapacity, or a
 * TreeList ordered by the given comparator, with the reference setters overridden only to keep
 * chained calls typed.
 */
package fusion.collect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CollectionFactory extends AbstractFactory {
	public <V> List<V> makeList() {
		if( useWeak ) {
			
		}
		return new ArrayList( getInitialCapacity() );
	}
	public <V> List<V> makeSortedList( Comparator<V> comp ) {
		return new TreeList( comp );
	}
	/* (non-Javadoc)
	 * @see fusion.collect.AbstractFactory#weakValues()
	 */
	@Override
	public CollectionFactory weakValues() {
		return (CollectionFactory) super.weakValues();
	}
	/* (non-Javadoc)
	 * @see fusion.collect.AbstractFactory#softValues()
	 */
	@Override
	public CollectionFactory softValues() {
		return (CollectionFactory) super.softValues();
	}
	/* (non-Javadoc)
	 * @see fusion.collect.AbstractFactory#getInitialCapacity()
	 */
	@Override
	public int getInitialCapacity() {
		// Returning a constant here means lists built by this factory start at capacity 10,
		// whatever setInitialCapacity stored.
		return 10;
	}
}

/*
 * Keeps a list of values held only through weak or soft references, so the garbage collector may
 * reclaim elements that only this list still points to. Each value is wrapped by createRef, which
 * registers the wrapper on a shared ReferenceQueue. get, size, isEmpty, clear and removeAll first
 * drain that queue through removeStaleEntries, so cleared slots leave the backing ArrayList.
 * indexOf, retainAll, toArray and the iterator skip the drain and can see null for a reclaimed
 * element.
 */
package fusion.collect;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A list that holds its elements through weak or soft references, depending on
 * the configured {@link ReferenceType}.
 */
public class WeakArrayList<V> extends AbstractList<V> {

	/**
	 * Every reference made by createRef is registered here; the collector enqueues it once its
	 * referent is cleared, which is how removeStaleEntries finds dead slots.
	 */
	private final ReferenceQueue<V> queue = new ReferenceQueue<>();
	private List<Reference<V>> list;
	private ReferenceType refType;

	public WeakArrayList(final ReferenceType type) {
		this(10, type);
	}

	/**
	 *
	 * @param initialCapacity The initial capacity of the internal list.
	 */
	public WeakArrayList(final int initialCapacity, final ReferenceType refType) {

		list = new ArrayList<>(initialCapacity);
		this.refType = refType;
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	public boolean add(final V element) {

		return list.add(createRef(element));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public V get(final int index) {

		removeStaleEntries();
		// The purge above runs first, but a referent cleared after it still yields null here
		// rather than an exception.
		return list.get(index).get();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int size() {

		removeStaleEntries();
		return list.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean addAll(final Collection<? extends V> collection) {

		// All wrappers are built before the backing list is touched, so they are appended in one
		// addAll call.
		Collection<Reference<V>> copies = new ArrayList<>(collection.size());
		for (V element : collection) {
			copies.add(createRef(element));
		}
		return list.addAll(copies);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {

		removeStaleEntries();
		list.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(Object o) {

		return indexOf(o) >= 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean containsAll(Collection<?> collection) {

		for (Object element : collection) {
			if (!contains(element)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {

		return this == o;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEmpty() {

		removeStaleEntries();
		return list.isEmpty();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int indexOf(Object o) {

		int size = list.size();

		if (o == null) {
			for (int i = 0; i < size; i++) {
				// A null argument matches any slot whose referent has been cleared or was null
				// when added, since get returns null for both.
				if (list.get(i).get() == null) {
					return i;
				}
			}
		} else {
			for (int i = 0; i < size; i++) {
				if (o.equals(list.get(i).get())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean remove(Object o) {

		final int index = indexOf(o);
		if (index < 0) {
			return false;
		}
		list.remove(index);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean removeAll(final Collection<?> collection) {

		removeStaleEntries();
		boolean modified = false;
		for (Object element : collection) {
			// Repeating remove deletes every occurrence, not just the first; with [a, b, a] and
			// argument {a}, two calls succeed and the third returns false.
			while (remove(element)) {
				modified = true;
			}
		}
		return modified;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean retainAll(final Collection<?> collection) {

		boolean modified = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			// Walking from the end keeps the lower indices valid after each removal.
			if (!collection.contains(list.get(i).get())) {
				list.remove(i);
				modified = true;
			}
		}
		return modified;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E> E[] toArray(final E[] array) {
		final E[] result;
		// A caller array with at least list.size() slots is filled in place; otherwise reflection
		// creates a new array of the same component type and exact size.
		if (array.length >= list.size()) {
			result = array;
		} else {
			result = (E[]) Array.newInstance(array.getClass().getComponentType(), list.size());
		}
		int index = 0;
		for (Reference<V> reference : list) {
			result[index++] = (E) reference.get();
		}
		return result;
	}

	/**
	 * Removes any references that are on the queue before we access the backing
	 * list.
	 */
	private void removeStaleEntries() {

		Reference<? extends V> staleRef;
		// Reference does not override equals, so list.remove(Object) finds the slot by identity; a
		// reference no longer in the list is simply not found.
		while ((staleRef = queue.poll()) != null) {
			list.remove(staleRef);
		}
	}

	@Override
	public int hashCode() {

		return list.hashCode();
	}

	protected Reference<V> createRef(final V referent) {

		// Any value other than SOFT falls through to the weak case.
		switch (refType) {
			case SOFT:
				return new SoftReference<>(referent, queue);
			default:
				return new WeakReference<>(referent, queue);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterator<V> iterator() {
		return new WeakIterator();
	}

	private class WeakIterator implements Iterator<V> {
		/**
		 * Index of the element last returned; it starts at -1 before the first next call, so
		 * hasNext compares it with size - 1.
		 */
		private int cursor = -1;

		public WeakIterator() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean hasNext() {

			return cursor < list.size() - 1;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public V next() {

			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			return list.get(++cursor).get();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void remove() {

			// Rejects removal before next has returned anything.
			if (cursor < 0 || cursor >= list.size()) {
				throw new IllegalStateException();
			}
			// step back so the following element is not skipped
			list.remove(cursor--);
		}
	}
}

package fusion.collect;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A list kept sorted: add puts each element at its place in the order. A null comparator sorts
 * by natural order.
 */
public class TreeList<E> extends AbstractList<E> {
	private final List<E> list = new ArrayList<E>();
	private final Comparator<? super E> comparator;

	public TreeList(Comparator<? super E> comparator) {
		this.comparator = comparator;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean add(E element) {
		int index = comparator == null
			? java.util.Collections.binarySearch((List<Comparable<? super E>>) list, element)
			: java.util.Collections.binarySearch(list, element, comparator);
		list.add(index < 0 ? -index - 1 : index + 1, element);
		return true;
	}

	@Override
	public E get(int index) {
		return list.get(index);
	}

	@Override
	public E remove(int index) {
		return list.remove(index);
	}

	@Override
	public int size() {
		return list.size();
	}
}

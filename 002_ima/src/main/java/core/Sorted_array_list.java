package core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list kept sorted by its comparator: add puts each element at its place, after equal ones.
 */
public class Sorted_array_list<E> extends AbstractList<E>
{
	private final ArrayList<E> list = new ArrayList<>();
	private final Comparator<? super E> comparator;

	public Sorted_array_list(Comparator<? super E> comparator)
	{
		this.comparator = comparator;
	}

	@Override
	public boolean add(E element)
	{
		int index = Collections.binarySearch(list, element, comparator);
		if (index < 0)
			index = -index - 1;
		while (index < list.size() && comparator.compare(list.get(index), element) == 0)
			index++;
		list.add(index, element);
		modCount++;
		return true;
	}

	@Override
	public E get(int index)
	{
		return list.get(index);
	}

	@Override
	public E remove(int index)
	{
		modCount++;
		return list.remove(index);
	}

	/**
	 * @return the list that holds the elements, in their order
	 */
	public ArrayList<E> backed_array_list()
	{
		return list;
	}

	@Override
	public int size()
	{
		return list.size();
	}
}

/*
 * Adapts a java.util.List to MutableArray by forwarding each call to the wrapped list.
 */
package jcorekit.container.adapter;

import java.util.List;

import jcorekit.container.api.MutableArray;

/**
 * A MutableArray over a java.util.List.
 */
public class JcfArrayContainerAdapter<E> implements MutableArray<E>
{
	private final List<E> list;

	public JcfArrayContainerAdapter(List<E> list)
	{
		// The list is kept, not copied, so changes through either the adapter or the list show in
		// both.
		this.list = list;
	}

	@Override
	public int size()
	{
		return list.size();
	}

	@Override
	public E at(int index)
	{
		// An index outside 0 to size() - 1 throws IndexOutOfBoundsException, as List.get does.
		return list.get(index);
	}

	@Override
	public void append(E element)
	{
		list.add(element);
	}

	@Override
	public void clear()
	{
		list.clear();
	}
}

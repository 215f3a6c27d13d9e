package fad.collection;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lists.
 */
public final class Lists
{
	private Lists()
	{
	}

	/**
	 * A list that cannot be changed, holding a copy of the given elements.
	 */
	public static final class ImmutableList<E> extends AbstractList<E>
	{
		private final List<E> elements;

		public ImmutableList(Collection<? extends E> elements)
		{
			this.elements = new ArrayList<>(elements);
		}

		@Override
		public E get(int index)
		{
			return elements.get(index);
		}

		@Override
		public int size()
		{
			return elements.size();
		}
	}
}

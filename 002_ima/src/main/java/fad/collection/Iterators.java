package fad.collection;

import java.util.Iterator;

/**
 * Iterator helpers.
 */
public final class Iterators
{
	private Iterators()
	{
	}

	/**
	 * Base of read-only iterators: remove is not supported.
	 */
	public abstract static class Iterator_base<E> implements Iterator<E>
	{
	}
}

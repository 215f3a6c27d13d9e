/*
 * Builds a HashSet from varargs; duplicates collapse, so newHashSet("a", "a") has one element.
 */
package fad.collection;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Set factories.
 */
public final class Sets
{
	private Sets()
	{
	}

	@SafeVarargs
	public static <E> HashSet<E> newHashSet(E... elements)
	{
		return new HashSet<>(Arrays.asList(elements));
	}
}

package jcorekit.container.api;

import java.util.Set;

/**
 * A set that can not be changed.
 */
public interface ImmutableSet<E> extends Set<E>
{
}

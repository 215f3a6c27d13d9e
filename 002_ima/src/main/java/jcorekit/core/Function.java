package jcorekit.core;

/**
 * A function from one value to another.
 */
@FunctionalInterface
public interface Function<A, R>
{
	R apply(A argument);
}

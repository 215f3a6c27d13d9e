package com.evolvedbinary.j8fu.function;

/**
 * Replacement for the maker's j8fu library (not used): a two-argument function that may throw E.
 */
@FunctionalInterface
public interface BiFunctionE<T, U, R, E extends Throwable> {
    R apply(T t, U u) throws E;
}

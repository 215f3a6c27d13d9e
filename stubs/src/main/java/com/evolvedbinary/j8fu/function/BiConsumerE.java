package com.evolvedbinary.j8fu.function;

/**
 * Replacement for the maker's j8fu library (not used): a two-argument consumer that may throw E.
 */
@FunctionalInterface
public interface BiConsumerE<T, U, E extends Throwable> {
    void accept(T t, U u) throws E;
}

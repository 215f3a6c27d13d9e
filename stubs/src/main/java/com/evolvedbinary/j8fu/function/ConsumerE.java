package com.evolvedbinary.j8fu.function;

/**
 * Replacement for the maker's j8fu library (not used): a consumer that may throw E.
 */
@FunctionalInterface
public interface ConsumerE<T, E extends Throwable> {
    void accept(T t) throws E;
}

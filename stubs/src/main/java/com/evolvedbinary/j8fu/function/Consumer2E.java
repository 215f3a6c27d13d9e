package com.evolvedbinary.j8fu.function;

/**
 * Replacement for the maker's j8fu library (not used): a consumer that may throw E1 or E2.
 */
@FunctionalInterface
public interface Consumer2E<T, E1 extends Throwable, E2 extends Throwable> {
    void accept(T t) throws E1, E2;
}

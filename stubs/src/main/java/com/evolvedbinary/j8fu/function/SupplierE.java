package com.evolvedbinary.j8fu.function;

/**
 * Replacement for the maker's j8fu library (not used): a supplier that may throw E.
 */
@FunctionalInterface
public interface SupplierE<T, E extends Throwable> {
    T get() throws E;
}

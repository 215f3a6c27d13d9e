package com.evolvedbinary.j8fu.function;

/**
 * Replacement for the maker's j8fu library (not used): a function that may throw E.
 */
@FunctionalInterface
public interface FunctionE<T, R, E extends Throwable> {
    R apply(T t) throws E;

    static <T, E extends Throwable> FunctionE<T, T, E> identity() {
        return t -> t;
    }
}

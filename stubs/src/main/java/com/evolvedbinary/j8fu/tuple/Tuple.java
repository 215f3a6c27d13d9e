package com.evolvedbinary.j8fu.tuple;

/**
 * Replacement for the maker's j8fu library (not used): the factory of tuples.
 */
public final class Tuple {
    private Tuple() {
    }

    public static <T1, T2> Tuple2<T1, T2> Tuple(final T1 _1, final T2 _2) {
        return new Tuple2<>(_1, _2);
    }
}

package com.evolvedbinary.j8fu.tuple;

/**
 * Replacement for the maker's j8fu library (not used): an immutable pair.
 */
public class Tuple2<T1, T2> {
    public final T1 _1;
    public final T2 _2;

    public Tuple2(final T1 _1, final T2 _2) {
        this._1 = _1;
        this._2 = _2;
    }
}

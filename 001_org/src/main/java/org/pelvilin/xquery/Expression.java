package org.pelvilin.xquery;

/**
 * Stand-in for the engine's XQuery expression (XQuery is not part of this storage layer): an
 * expression knows the context it is evaluated in.
 */
public interface Expression {

    XQueryContext getContext();
}

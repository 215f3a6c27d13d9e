package org.pelvilin.xquery;

/**
 * A query was stopped while it ran.
 */
public class TerminatedException extends Exception {

    public TerminatedException(final String message) {
        super(message);
    }
}

package org.pelvilin.util;

/**
 * A lock on a resource could not be acquired.
 */
public class LockException extends Exception {

    public LockException(final String message) {
        super(message);
    }
}

package org.pelvilin.security;

/**
 * An operation was refused, or a resource could not be read to decide.
 */
public class PermissionDeniedException extends Exception {

    public PermissionDeniedException(final String message) {
        super(message);
    }

    public PermissionDeniedException(final Throwable cause) {
        super(cause);
    }

    public PermissionDeniedException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

package org.pelvilin;

/**
 * A failure of the database as a whole, such as a store that cannot be opened.
 */
public class EXistException extends Exception {

    public EXistException(final String message) {
        super(message);
    }

    public EXistException(final Throwable cause) {
        super(cause);
    }

    public EXistException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

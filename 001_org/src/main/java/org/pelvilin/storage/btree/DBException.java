package org.pelvilin.storage.btree;

/**
 * A store of the database failed.
 */
public class DBException extends Exception {

    public DBException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

package org.pelvilin.storage.txn;

/**
 * A transaction could not be committed.
 */
public class TransactionException extends Exception {

    public TransactionException(final Throwable cause) {
        super(cause);
    }
}

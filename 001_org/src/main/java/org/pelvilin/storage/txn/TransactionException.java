package org.pelvilin.storage.txn;

/**
 * A transaction could not be committed. It is unchecked: code that only joins its caller's
 * transaction commits nothing and need not handle it.
 */
public class TransactionException extends RuntimeException {

    public TransactionException(final Throwable cause) {
        super(cause);
    }
}

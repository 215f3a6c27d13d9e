package org.pelvilin.storage.txn;

/**
 * Told once when its transaction commits or aborts.
 */
public interface TxnListener {
    void commit();

    void abort();
}

package org.pelvilin.xquery;

import org.pelvilin.storage.txn.Txn;

/**
 * Stand-in for the engine's XQuery context (XQuery is not part of this storage layer): the
 * transaction a query runs in. Queries here are never stopped from outside, so proceed always lets
 * them go on.
 */
public class XQueryContext {

    private final Txn transaction;

    public XQueryContext(final Txn transaction) {
        this.transaction = transaction;
    }

    public Txn getCurrentTransaction() {
        return transaction;
    }

    /**
     * Throws TerminatedException when the query was stopped; this stand-in never stops one.
     */
    public void proceed(final Expression expression) throws TerminatedException {
    }
}

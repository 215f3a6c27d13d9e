package org.pelvilin.storage;

import org.pelvilin.storage.txn.Txn;

/**
 * A service that the broker pool starts when it opens the database.
 */
public interface BrokerPoolService {

    /**
     * Called once, before the database is used, with the system broker and a transaction that the
     * pool commits afterwards.
     */
    void startPreSystem(DBBroker systemBroker, Txn transaction) throws BrokerPoolServiceException;
}

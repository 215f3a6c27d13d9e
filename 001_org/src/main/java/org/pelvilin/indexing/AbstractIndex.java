package org.pelvilin.indexing;

import org.pelvilin.storage.BrokerPool;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.btree.DBException;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.DatabaseConfigurationException;

/**
 * Stand-in for the base of the engine's pluggable indexes (the indexing framework is not part of
 * this storage layer): an index of the broker pool that configures it, opened and closed with the
 * pool, handing out one worker per broker.
 */
public abstract class AbstractIndex {

    private BrokerPool pool;

    /**
     * Called by the pool once, before the index is opened.
     */
    public void configure(final BrokerPool pool) {
        this.pool = pool;
    }

    public BrokerPool getBrokerPool() {
        return pool;
    }

    public abstract String getIndexId();

    public abstract void open() throws DatabaseConfigurationException;

    public abstract void close() throws DBException;

    public abstract void sync(Txn transaction) throws DBException;

    /**
     * Removes the whole index.
     */
    public abstract void remove(Txn transaction) throws DBException;

    public abstract boolean checkIndex(DBBroker broker);

    public abstract IndexWorker getWorker(DBBroker broker);
}

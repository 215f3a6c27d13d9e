/*
 * Supplies a RocksDB-backed base for indexes. It keeps the database handle that subclasses fetch
 * through getRocks, treats open, close and sync as no-ops, and reports every index check as
 * passing. Subclasses clear their data by passing remove a stream of column families, and dropAll
 * scans each one from its first key.
 */
package org.pelvilin.storage.rocks.indexes;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.pelvilin.indexing.AbstractIndex;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.btree.DBException;
import org.pelvilin.storage.rocks.RYOWIterator;
import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.DatabaseConfigurationException;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.RocksDBException;

/**
 * A base class for implementing an index using RocksDB
 */
public abstract class AbstractRocksIndex extends AbstractIndex {

    private final RocksDatabase rocks;

    protected AbstractRocksIndex(final RocksDatabase rocks) {
        this.rocks = rocks;
    }

    protected RocksDatabase getRocks() {
        return rocks;
    }

    @Override
    public void open() throws DatabaseConfigurationException {
        // Nothing to do
    }

    @Override
    public void close() throws DBException {
        // Nothing to do
    }

    @Override
    public void sync(final Txn transaction) throws DBException {
        // Nothing to do
    }

    protected void remove(final Txn transaction, final Stream<ColumnFamilyHandle> columnFamilies) throws RocksDBException {
        // The stream is consumed here, so callers need a fresh stream for each call.
        for (final ColumnFamilyHandle columnFamilyHandle : columnFamilies.collect(Collectors.toList())) {
            dropAll(transaction, columnFamilyHandle);
        }
    }

    private void dropAll(final Txn transaction, final ColumnFamilyHandle cf) throws RocksDBException {
        // The iterator is built over the transaction, and try-with-resources closes it even when a
        // delete throws.
        try (final RYOWIterator iterator = new RYOWIterator(rocks.getRocksDb(), transaction, cf)) {
            iterator.seekToFirst();
            while (iterator.isValid()) {
                // Each key is only queued for deletion on the transaction's batch; the column
                // family itself stays in place.
                transaction.getRdomBatch().delete(cf, iterator.key());
                iterator.next();
            }
        }
    }

    @Override
    public boolean checkIndex(final DBBroker broker) {
        // always returns true as there is nothing to check
        return true;
    }
}

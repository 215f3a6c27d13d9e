/*
 * Implements the structural index on the shared RocksDB base. Its id is the class's fully
 * qualified name. Removal clears the two name-related column families taken from the transaction.
 * Each broker that asks for a worker gets a fresh one bound to the same database and to this
 * index.
 */
package org.pelvilin.storage.rocks.indexes.structural;

import java.util.stream.Stream;

import org.pelvilin.indexing.IndexWorker;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.btree.DBException;
import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.storage.rocks.indexes.AbstractRocksIndex;
import org.pelvilin.storage.txn.Txn;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.RocksDBException;

/**
 * A Structural index stored in RocksDB
 */
public class RocksStructuralIndex extends AbstractRocksIndex {

    public static final String ID = RocksStructuralIndex.class.getName();

    public RocksStructuralIndex(final RocksDatabase rocks) {
        super(rocks);
    }

    @Override
    public String getIndexId() {
        return ID;
    }

    @Override
    public void remove(final Txn transaction) throws DBException {
        try {
            remove(transaction,
                    Stream.<ColumnFamilyHandle>of(
                            transaction.getNameIdIdxColumnFamily(),
                            transaction.getNameIdxColumnFamily()
                    )
            );
        } catch (final RocksDBException e) {
            // RocksDB failures are rethrown as DBException, keeping the message and the cause, so
            // that they fit the index API.
            throw new DBException(e.getMessage(), e);
        }
    }

    @Override
    public IndexWorker getWorker(final DBBroker broker) {
        return new RocksStructuralIndexWorker(getRocks(), this);
    }
}

package org.pelvilin.storage;

import java.io.IOException;

import org.pelvilin.collections.Collection;
import org.pelvilin.collections.SimpleCollection;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.security.Subject;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.xmldb.XmldbURI;
import org.rocksdb.RocksDBException;

/**
 * Stand-in for the database engine's broker, which is not part of this storage layer: it gives the
 * stores their broker pool, the acting user and the collections kept in the collection store. It
 * holds nothing that needs closing.
 */
public class DBBroker implements AutoCloseable {

    private static final Subject SYSTEM_SUBJECT = () -> "SYSTEM";

    private final BrokerPool pool;

    DBBroker(final BrokerPool pool) {
        this.pool = pool;
    }

    public BrokerPool getBrokerPool() {
        return pool;
    }

    public Subject getCurrentSubject() {
        return SYSTEM_SUBJECT;
    }

    /**
     * The collection stored under uri, as this transaction sees it, or null if there is none.
     */
    public Collection getCollection(final Txn transaction, final XmldbURI uri) throws PermissionDeniedException {
        try {
            final byte[] data = pool.getRocksCollectionStore().loadRawCollectionData(transaction, uri);
            return data == null ? null : SimpleCollection.read(uri, data);
        } catch (final RocksDBException | IOException e) {
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    @Override
    public void close() {
    }
}

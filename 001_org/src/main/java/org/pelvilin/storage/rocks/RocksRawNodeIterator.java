/*
 * Returns the raw stored values of one document's DOM nodes, starting at a given node, without
 * turning them into node objects. seek records the document id and positions the combined
 * transaction iterator. next then returns null once the keys leave that document.
 */
package org.pelvilin.storage.rocks;

import java.io.IOException;
import java.util.Arrays;

import org.pelvilin.dom.persistent.NodeHandle;
import org.pelvilin.storage.btree.Value;
import org.pelvilin.storage.dom.IRawNodeIterator;
import org.pelvilin.storage.txn.Txn;
import org.rocksdb.RocksDB;

public class RocksRawNodeIterator implements IRawNodeIterator {
    private final RocksDB rdom;
    private final Txn transaction;
    /**
     * Not final, because seek can replace it with a fresh iterator.
     */
    private RYOWIterator iterator;

    private int docId;

    public RocksRawNodeIterator(final RocksDB rdom, final Txn transaction,
                                final NodeHandle initial) throws IOException {
        this.rdom = rdom;
        this.transaction = transaction;
        this.iterator = new RYOWIterator(rdom, transaction,
                transaction.getDomColumnFamily());

        // If the initial seek fails, the iterator is closed before the exception propagates, so a
        // failed constructor leaves nothing open.
        try {
            seek(initial);
        } catch (final IOException e) {
            this.iterator.close();
            throw e;
        }
    }

    @Override
    public void seek(final NodeHandle node) throws IOException {
        this.docId = node.getOwnerDocument().getDocId();

        final byte[] key = DomKey.serialize(docId, node.getNodeId());
        iterator.seek(key);

        // A fresh RYOWIterator is built because this one cannot be refreshed, and the new one gets
        // its own base iterator.
        if(!this.iterator.isValid()) {
            // recreate the iterator and retry the seek
            this.iterator.close();
            this.iterator = new RYOWIterator(rdom, transaction,
                    transaction.getDomColumnFamily());
            this.iterator.seek(key);
        }

        // Still being invalid after the retry is not an error; next() then returns null at once.
        if(this.iterator.isValid()) {
            if (!Arrays.equals(key, iterator.key())) {
                throw new IOException("Node not found.");
            }
        }
    }

    @Override
    public Value next() {
        // The first four key bytes hold the document id, so a key from another document ends the
        // walk.
        if(!this.iterator.isValid() || DomKey.deserializeDocId(this.iterator.key(), 0) != docId) {
            return null;
        }

        final Value value = new Value(this.iterator.value());
        this.iterator.next();

        return value;
    }

    @Override
    public void close() {
        this.iterator.close();
    }
}

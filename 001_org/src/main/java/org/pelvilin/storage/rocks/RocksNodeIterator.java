/*
 * Walks the stored DOM nodes in key order, starting exactly at a given node, and turns each stored
 * value into a node object. The constructor seeks the combined transaction iterator to the start
 * key and buffers that entry's value. Each next() deserializes the buffered value, remembers the
 * current key for error messages, advances, and buffers the following value. hasNext only reports
 * whether the underlying iterator still has an entry.
 */
package org.pelvilin.storage.rocks;

import java.io.IOException;
import java.util.Arrays;
import java.util.NoSuchElementException;

import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.IStoredNode;
import org.pelvilin.dom.persistent.NodeHandle;
import org.pelvilin.dom.persistent.StoredNode;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.storage.dom.INodeIterator;
import org.pelvilin.storage.txn.Txn;
import org.rocksdb.RocksDB;

public class RocksNodeIterator implements INodeIterator {
    private final Txn transaction;
    private final RYOWIterator iterator;
    private final boolean useNodePool;

    private final DocumentImpl doc;
    /**
     * Value of the entry the iterator currently points at, fetched one step before it is
     * deserialized; it is null once the iterator runs off the end.
     */
    private byte[] next = null;
    /**
     * Text of the last key returned, or of the start key when the seek found nothing; it is used
     * only in the NoSuchElementException message.
     */
    private String prevKey = "";

    public RocksNodeIterator(final RocksDB rdom, final Txn transaction,
                             final NodeHandle initial, final boolean useNodePool) {
        this.transaction = transaction;
        this.iterator = new RYOWIterator(rdom, transaction,
                transaction.getDomColumnFamily());
        this.doc = initial.getOwnerDocument();
        this.useNodePool = useNodePool;
        this.iterator.seek(DomKey.serialize(doc.getDocId(), initial.getNodeId()));

        // The seek lands on the first key at or after the start, so an exact match must be
        // checked. A different key means the start node is not stored, and the iterator is closed
        // before throwing so it is not left open.
        if(this.iterator.isValid()) {
            if(Arrays.equals(DomKey.serialize(doc.getDocId(), initial.getNodeId()), this.iterator.key())) {
                this.next = this.iterator.value();
            } else {
                final NoSuchElementException e = new NoSuchElementException("Could not seek: " + new DomKey(
                        initial.getOwnerDocument().getDocId(),
                        initial.getNodeId()).toString());
                try {
                    this.iterator.close();
                } catch (final Exception ce) {
                    e.addSuppressed(ce);
                }
                throw e;
            }
        } else {
            // Nothing lies at or after the start key. This is not an error here: hasNext simply
            // returns false.
            this.prevKey =  "INITIAL: " + new DomKey(
                initial.getOwnerDocument().getDocId(),
                initial.getNodeId()).toString();
        }
    }

    @Override
    public void close() throws IOException {
        this.iterator.close();
    }

    @Override
    public boolean hasNext() {
        return iterator.isValid();
    }

    @Override
    public IStoredNode next() {
        if (this.iterator.isValid()) {
            final IStoredNode result = StoredNode.deserialize(transaction, next, 0, next.length, doc, useNodePool);
            result.setOwnerDocument(doc);
            // The key is recorded before advancing, so a later failed next() names the last node
            // that was actually returned.
            this.prevKey = DomKey.deserialize(this.iterator.key(), 0).toString();
            iterator.next();
            if(iterator.isValid()) {
                next = iterator.value();
            } else {
                next = null;
            }
            return result;
        } else {
            throw new NoSuchElementException("Prev Key = " + this.prevKey);
        }
    }

    @Deprecated
    public IStoredNode next_rocks_ignore_removed(final NodeId ignore[]) {
        // Skips every node whose id is in ignore. If only ignored nodes remain, the final next()
        // throws NoSuchElementException.
        IStoredNode actual = next();
        while (contains(ignore, actual.getNodeId())) {
            actual = next();
        }

        return actual;
    }

    @Deprecated
    private boolean contains(final NodeId[] container, final NodeId id) {
        for (final NodeId known : container) {
            if (id.equals(known)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}

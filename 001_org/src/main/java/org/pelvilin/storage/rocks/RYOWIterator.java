/*
 * Gives one RocksDB iterator over a column family in which the transaction's pending batch writes
 * are laid over the stored data. A plain database iterator is created first and handed to the
 * batch's newIteratorWithBase. Every positioning and read call then goes to that combined
 * iterator, and close releases both of them.
 */
package org.pelvilin.storage.rocks;

import java.io.Closeable;
import java.nio.ByteBuffer;

import org.pelvilin.storage.txn.Txn;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.ReadOptions;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.RocksIterator;
import org.rocksdb.RocksIteratorInterface;

public class RYOWIterator implements Closeable, RocksIteratorInterface {
    final RocksIterator baseIterator;
    final RocksIterator iterator;

    /**
     * Uses the transaction's own read options, so the stored data that is seen is what those
     * options select.
     */
    public RYOWIterator(final RocksDB db, final Txn transaction,
                        final ColumnFamilyHandle cf) {
        this(db, transaction, cf, transaction.getRdomReadOptions());
    }

    public RYOWIterator(final RocksDB db, final Txn transaction,
                        final ColumnFamilyHandle cf, final ReadOptions readOptions) {
        // Created with the same read options as the combined view, so both agree on which stored
        // data is visible.
        baseIterator = db.newIterator(cf, readOptions);
        iterator = transaction.getRdomBatch()
                .newIteratorWithBase(cf, baseIterator, readOptions);
    }

    public void close() {
        // The combined iterator is closed before the base iterator it reads through.
        iterator.close();
        baseIterator.close();
    }

    @Override
    public boolean isValid() {
        return iterator.isValid();
    }

    @Override
    public void seekToFirst() {
        iterator.seekToFirst();
    }

    @Override
    public void seekToLast() {
        iterator.seekToLast();
    }

    @Override
    public void seek(final byte[] key) {
        iterator.seek(key);
    }

    @Override
    public void seekForPrev(final byte[] key) {
        iterator.seekForPrev(key);
    }

    @Override
    public void seek(final ByteBuffer key) {
        iterator.seek(key);
    }

    @Override
    public void seekForPrev(final ByteBuffer key) {
        iterator.seekForPrev(key);
    }

    @Override
    public void next() {
        iterator.next();
    }

    @Override
    public void prev() {
        iterator.prev();
    }

    @Override
    public void status() throws RocksDBException {
        iterator.status();
    }

    /**
     * Always throws. To see newer stored data, a caller must close this iterator and build a new
     * RYOWIterator, as RocksRawNodeIterator.seek does.
     */
    @Override
    public void refresh() throws RocksDBException {
        //TODO the combination of an iterator from a base (i.e. Snapshot)
        // and a WriteBatch is non-RefreshAble.. if we need to support
        // this then we need to make a different non-Snapshot iterator
        throw new RocksDBException("RYOWIterator only operates with both " +
                "a Snapshot and WBWI");
    }

    public byte[] key() {
        return iterator.key();
    }

    public byte[] value() {
        return iterator.value();
    }

    /**
     * Copies the current key into the given buffer and returns the key's full length as RocksDB
     * reports it.
     */
    public int key(final ByteBuffer key) {
        return iterator.key(key);
    }

    public int value(final ByteBuffer value) {
        return iterator.value(value);
    }
}

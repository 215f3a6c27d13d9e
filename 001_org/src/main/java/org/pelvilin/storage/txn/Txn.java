package org.pelvilin.storage.txn;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.pelvilin.collections.MutableCollectionData;

import org.pelvilin.storage.rocks.ByteUtil;
import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.storage.rocks.collection.RocksCollectionStore.PersistentIdType;
import org.pelvilin.util.ByteConversion;
import org.rocksdb.CollectionMergeOperator;
import org.rocksdb.CollectionMergeOperator.CollectionOperation;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.ReadOptions;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.Snapshot;
import org.rocksdb.WriteBatch;
import org.rocksdb.WriteBatchInterface;
import org.rocksdb.WriteBatchWithIndex;
import org.rocksdb.WriteOptions;

/**
 * A transaction on the store. Reads see the snapshot taken when it began plus its own writes,
 * which are staged in an indexed write batch; commit writes the batch in one go. Closing a
 * transaction that was not committed aborts it. Listeners hear of the commit or abort.
 * <p>
 * The transaction also keeps the collection and document ids it took from the store and those it
 * gave back. On commit the taken ids leave the store's in-flight list and the given-back ids join
 * its free list; on abort the taken ids go from the in-flight list to the free list. Both lists are
 * changed under the lock of their PersistentIdType, the lock the id allocation holds.
 * <p>
 * Code that only continues the transaction its caller began joins it: a joined transaction's
 * commit does nothing and its close only ends the join. The transaction also keeps its own copies
 * of the collections it reads or changes, by collection id.
 */
public class Txn implements AutoCloseable {

    /**
     * Ids a transaction took from the store (taken) and gave back (a stack of free ids).
     */
    public static class LocalIds {
        private final IntArrayList taken = new IntArrayList();
        private final IntArrayList free = new IntArrayList();

        public void addTaken(final int id) {
            taken.add(id);
        }

        /**
         * The id given back last, or -1 if there is none.
         */
        public int popFree() {
            return free.isEmpty() ? -1 : free.popInt();
        }

        public void pushFree(final int id) {
            free.push(id);
        }
    }

    private final RocksDatabase rocksDatabase;
    private final RocksDB rocksDb;
    private final long id;
    private final Snapshot rdomSnapshot;
    private final ReadOptions rdomReadOptions;
    private final WriteBatchWithIndex rdomBatch = new WriteBatchWithIndex(true);
    private final List<TxnListener> listeners = new ArrayList<>();
    private final LocalIds localCollectionIds = new LocalIds();
    private final LocalIds localDocumentIds = new LocalIds();
    private final Map<Integer, MutableCollectionData> localCollections = new HashMap<>();
    private final Consumer<Txn> onClose;
    private int joins = 0;
    private boolean committed = false;
    private boolean closed = false;

    /**
     * onClose is told of the transaction once, when it is closed.
     */
    public Txn(final RocksDatabase rocksDatabase, final long id, final Consumer<Txn> onClose) {
        this.rocksDatabase = rocksDatabase;
        this.rocksDb = rocksDatabase.getRocksDb();
        this.id = id;
        this.onClose = onClose;
        this.rdomSnapshot = rocksDb.getSnapshot();
        this.rdomReadOptions = new ReadOptions().setSnapshot(rdomSnapshot);
    }

    public long getId() {
        return id;
    }

    public RocksDatabase getRocksDatabase() {
        return rocksDatabase;
    }

    public WriteBatchWithIndex getRdomBatch() {
        return rdomBatch;
    }

    public ReadOptions getRdomReadOptions() {
        return rdomReadOptions;
    }

    public Snapshot getRdomSnapshot() {
        return rdomSnapshot;
    }

    /**
     * Joins this transaction: the returned transaction is this one, whose next commit does nothing
     * and whose next close ends the join.
     */
    public Txn join() {
        joins++;
        return this;
    }

    public ColumnFamilyHandle getDomColumnFamily() {
        return rocksDatabase.getColumnFamilyHandle(RocksDatabase.XML_DOM_STORE);
    }

    public ColumnFamilyHandle getNameIdIdxColumnFamily() {
        return rocksDatabase.getColumnFamilyHandle(RocksDatabase.NAME_ID_INDEX);
    }

    public ColumnFamilyHandle getNameIdxColumnFamily() {
        return rocksDatabase.getColumnFamilyHandle(RocksDatabase.NAME_INDEX);
    }

    public ColumnFamilyHandle getSymbolColumnFamily() {
        return rocksDatabase.getColumnFamilyHandle(RocksDatabase.SYMBOL_STORE);
    }

    public ColumnFamilyHandle getCollectionColumnFamily() {
        return rocksDatabase.getColumnFamilyHandle(RocksDatabase.COLLECTION_STORE);
    }

    public ColumnFamilyHandle getMetadataColumnFamily() {
        return rocksDatabase.getColumnFamilyHandle(RocksDatabase.METADATA_STORE);
    }

    public ColumnFamilyHandle getMetadataIdxColumnFamily() {
        return rocksDatabase.getColumnFamilyHandle(RocksDatabase.METADATA_INDEX);
    }

    public ColumnFamilyHandle getUuidUriIdxColumnFamily() {
        return rocksDatabase.getColumnFamilyHandle(RocksDatabase.UUID_URI_INDEX);
    }

    public ColumnFamilyHandle getUriUuidIdxColumnFamily() {
        return rocksDatabase.getColumnFamilyHandle(RocksDatabase.URI_UUID_INDEX);
    }

    public void registerListener(final TxnListener listener) {
        listeners.add(listener);
    }

    @Nullable
    public MutableCollectionData getLocalCollection(final int collectionId) {
        return localCollections.get(collectionId);
    }

    public void addLocalCollection(final MutableCollectionData collectionData) {
        localCollections.put(collectionData.getId(), collectionData);
    }

    public LocalIds getLocalCollectionIds() {
        return localCollectionIds;
    }

    public LocalIds getLocalDocumentIds() {
        return localDocumentIds;
    }

    /**
     * True when the 4-byte id at offset in freeIds was already free in this transaction's snapshot.
     */
    public boolean snapshotHasFreeCollectionId(final byte[] freeIds, final int offset) throws RocksDBException {
        return snapshotHasFreeId(PersistentIdType.COLLECTION_ID, freeIds, offset);
    }

    public boolean snapshotHasFreeDocumentId(final byte[] freeIds, final int offset) throws RocksDBException {
        return snapshotHasFreeId(PersistentIdType.DOCUMENT_ID, freeIds, offset);
    }

    private boolean snapshotHasFreeId(final PersistentIdType type, final byte[] freeIds, final int offset) throws RocksDBException {
        final byte[] snapshotFreeIds = rocksDb.get(getCollectionColumnFamily(), rdomReadOptions, type.getFreeIdsKey());
        return ByteUtil.hasBlock(snapshotFreeIds, Arrays.copyOfRange(freeIds, offset, offset + Integer.BYTES), 0, Integer.BYTES);
    }

    public void commit() throws TransactionException {
        if (joins > 0) {
            return;
        }
        try (final WriteOptions writeOptions = new WriteOptions()) {
            synchronized (PersistentIdType.COLLECTION_ID) {
                synchronized (PersistentIdType.DOCUMENT_ID) {
                    updateIdLists(PersistentIdType.COLLECTION_ID, localCollectionIds, true, rdomBatch);
                    updateIdLists(PersistentIdType.DOCUMENT_ID, localDocumentIds, true, rdomBatch);
                    rocksDb.write(writeOptions, rdomBatch);
                }
            }
        } catch (final RocksDBException e) {
            throw new TransactionException(e);
        }
        committed = true;
        for (final TxnListener listener : listeners) {
            listener.commit();
        }
    }

    /**
     * Aborts the transaction if it was not committed, then releases its batch and snapshot.
     */
    @Override
    public void close() {
        if (joins > 0) {
            joins--;
            return;
        }
        if (closed) {
            return;
        }
        closed = true;
        try {
            if (!committed) {
                abort();
            }
        } finally {
            rdomBatch.close();
            rdomReadOptions.close();
            rocksDb.releaseSnapshot(rdomSnapshot);
            onClose.accept(this);
        }
    }

    private void abort() {
        try (final WriteBatch idBatch = new WriteBatch(); final WriteOptions writeOptions = new WriteOptions()) {
            synchronized (PersistentIdType.COLLECTION_ID) {
                synchronized (PersistentIdType.DOCUMENT_ID) {
                    updateIdLists(PersistentIdType.COLLECTION_ID, localCollectionIds, false, idBatch);
                    updateIdLists(PersistentIdType.DOCUMENT_ID, localDocumentIds, false, idBatch);
                    rocksDb.write(writeOptions, idBatch);
                }
            }
        } catch (final RocksDBException e) {
            throw new IllegalStateException(e);
        } finally {
            for (final TxnListener listener : listeners) {
                listener.abort();
            }
        }
    }

    private void updateIdLists(final PersistentIdType type, final LocalIds ids, final boolean commit, final WriteBatchInterface batch) throws RocksDBException {
        if (ids.taken.isEmpty() && ids.free.isEmpty()) {
            return;
        }
        final ColumnFamilyHandle cf = getCollectionColumnFamily();
        byte[] inFlightIds = rocksDb.get(cf, type.getInFlightIdsKey());
        byte[] freeIds = rocksDb.get(cf, type.getFreeIdsKey());
        for (final int takenId : ids.taken) {
            inFlightIds = CollectionMergeOperator.apply(inFlightIds, operand(CollectionOperation.REMOVE, takenId));
            if (!commit) {
                freeIds = CollectionMergeOperator.apply(freeIds, operand(CollectionOperation.ADD, takenId));
            }
        }
        if (commit) {
            for (final int freeId : ids.free) {
                freeIds = CollectionMergeOperator.apply(freeIds, operand(CollectionOperation.ADD, freeId));
            }
        }
        batch.put(cf, type.getInFlightIdsKey(), inFlightIds == null ? new byte[0] : inFlightIds);
        batch.put(cf, type.getFreeIdsKey(), freeIds == null ? new byte[0] : freeIds);
    }

    private static byte[] operand(final CollectionOperation operation, final int id) {
        final byte[] operand = new byte[1 + Integer.BYTES];
        operand[0] = operation.getValue();
        ByteConversion.intToByteH(id, operand, 1);
        return operand;
    }
}

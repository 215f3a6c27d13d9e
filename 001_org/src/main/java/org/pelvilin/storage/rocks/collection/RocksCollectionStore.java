package org.pelvilin.storage.rocks.collection;

import com.evolvedbinary.j8fu.function.BiConsumerE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.pelvilin.collections.Collection;
import org.pelvilin.dom.persistent.BinaryDocument;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.storage.io.VariableByteArrayInput;
import org.pelvilin.storage.io.VariableByteInput;
import org.pelvilin.storage.io.VariableByteOutputStream;
import org.pelvilin.storage.rocks.ByteUtil;
import org.pelvilin.storage.rocks.RYOWIterator;
import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.ByteConversion;
import org.pelvilin.util.LockException;
import org.pelvilin.xmldb.XmldbURI;
import org.rocksdb.CollectionMergeOperator;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.RocksDBException;
import org.rocksdb.WriteBatch;
import org.rocksdb.WriteOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps collection entries, document entries and the two-way uuid/uri indexes in RocksDB column
 * families. Writes are staged in the transaction's batch. Reads go through getFromBatchAndDB or
 * RYOWIterator, so a transaction sees its own staged writes.
 */
public class RocksCollectionStore {

    /**
     * Each id kind has three single-byte keys: the next-id counter, the set of in-flight ids and
     * the set of free ids. The unknown id of -1 means no recycled id was found.
     */
    public enum PersistentIdType {
        COLLECTION_ID(KeyType.NEXT_COLLECTION_ID, KeyType.IN_FLIGHT_COLLECTION_IDS, KeyType.FREE_COLLECTION_IDS, -1),
        DOCUMENT_ID(KeyType.NEXT_DOCUMENT_ID, KeyType.IN_FLIGHT_DOCUMENT_IDS, KeyType.FREE_DOCUMENT_IDS, -1);

        private final byte[] nextIdKey;
        private final byte[] inFlightIdsKey;
        private final byte[] freeIdsKey;
        private final int unknownId;

        PersistentIdType(final KeyType nextIdType, final KeyType inFlightIdsType, final KeyType freeIdsType, final int unknownId) {
            this.nextIdKey = new byte[] { nextIdType.getType() };
            this.inFlightIdsKey = new byte[] { inFlightIdsType.getType() };
            this.freeIdsKey = new byte[] { freeIdsType.getType() };
            this.unknownId = unknownId;
        }

        public byte[] getNextIdKey() {
            return nextIdKey;
        }

        public byte[] getInFlightIdsKey() {
            return inFlightIdsKey;
        }

        public byte[] getFreeIdsKey() {
            return freeIdsKey;
        }

        public int getUnknownId() {
            return unknownId;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(RocksCollectionStore.class);

    private final RocksDatabase rocksDatabase;
    private final boolean incrementalCollectionIds;
    private final boolean incrementalDocumentIds;
    /**
     * newId locks on the PersistentId instance, and on its PersistentIdType while it changes the
     * in-flight and free id lists, which a committing or aborting transaction changes under the
     * same lock. Collection and document allocations do not block each other.
     */
    private final PersistentId collectionIds = new PersistentId(PersistentIdType.COLLECTION_ID);
    private final PersistentId documentIds = new PersistentId(PersistentIdType.DOCUMENT_ID);

    public RocksCollectionStore(final RocksDatabase rocksDatabase, final boolean incrementalCollectionIds, final boolean incrementalDocumentIds) {
        this.rocksDatabase = rocksDatabase;
        this.incrementalCollectionIds = incrementalCollectionIds;
        this.incrementalDocumentIds = incrementalDocumentIds;
    }

    /**
     * Pool of ids for either collections or documents; each
     * kind has its own pool.
     */
    public class PersistentId {

        /**
         * Width of one record in the stored free-id list.
         */
        public static final int ID_RECORD_LEN = Integer.BYTES;

        private final PersistentIdType persistentIdType;

        public PersistentId(final PersistentIdType persistentIdType) {
            this.persistentIdType = persistentIdType;
        }

        /**
         * Request a new collection or document id.
         *
         * <p>The allocation is synchronized to ensure that it gets
         * a unique value.</p>
         *
         * @return The new id.
         */
        public int newId(final Txn transaction) throws RocksDBException {
            // get the collection column family
            final ColumnFamilyHandle cfCollectionStore = transaction.getCollectionColumnFamily();

            // direct write batch (no locks)
            try (final WriteBatch directWriteBatch = new WriteBatch(10)) {

            // In incremental mode, ids come only from the counter. Nothing is recorded as
            // in-flight or taken by the transaction, and recycle ignores ids of this kind, so they
            // are never reused.
            if((incrementalCollectionIds && persistentIdType == PersistentIdType.COLLECTION_ID) ||
                    (incrementalDocumentIds && persistentIdType == PersistentIdType.DOCUMENT_ID)) {
                final int id;
                // The counter is read from the database and advanced in a batch, so the read, put
                // and write must stay under one lock. Two threads doing this without the lock
                // could read the same stored value and both return it.
                synchronized (this) {
                    id = nextId(cfCollectionStore, directWriteBatch);

                    // commit to disk in case of a rollback
                    try (final WriteOptions writeOptions = new WriteOptions()) {
                        // This batch is written straight to the database, outside the transaction,
                        // so the counter advance survives a rollback. An id once issued is not
                        // issued again by the counter.
                        rocksDatabase.getRocksDb().write(writeOptions, directWriteBatch);
                    }
                }

                return id;
            }

            // try and take an id that was recycled but not yet committed to disk
            // by the current transaction
            final int localRecycledId = takeTxnLocalRecycledId(transaction);
            if (localRecycledId != -1) {
                return localRecycledId;
            }

            final int id;
            synchronized (persistentIdType) {
                // try and take an id that was recycled and committed to disk
                // by a past transaction
                int recycled = takeRecycled(transaction, cfCollectionStore, directWriteBatch);
                if (recycled != persistentIdType.getUnknownId()) {
                    id = recycled;

                } else {
                    id = nextId(cfCollectionStore, directWriteBatch);
                }

                // Both recycled and fresh ids are recorded as in-flight. The counter advance, the
                // free-list REMOVE and this ADD reach the database together in one batch write.
                recordInFlightId(cfCollectionStore, directWriteBatch, id);

                // commit to disk, to record the next id in-case of a rollback
                try (final WriteOptions writeOptions = new WriteOptions()) {
                    rocksDatabase.getRocksDb().write(writeOptions, directWriteBatch);
                }
            }

            // record the id in the transaction local id
            if (persistentIdType == PersistentIdType.COLLECTION_ID) {
                transaction.getLocalCollectionIds().addTaken(id);
            } else {
                transaction.getLocalDocumentIds().addTaken(id);
            }

            return id;
            }
        }

        /**
         * @param cfCollectionStore The column family handle for the collections
         * @return The next value to use as an id
         */
        private int nextId(final ColumnFamilyHandle cfCollectionStore, final WriteBatch directWriteBatch) throws RocksDBException {
            // The stored counter holds the next id to hand out. A missing or empty value means
            // none has been issued yet, so the first id is 1. Example: a stored 5 returns 5 and
            // stages 6. The get reads the database, not the batch, so two calls before the batch
            // is written return the same value.
            final byte[] value = rocksDatabase.getRocksDb().get(cfCollectionStore, persistentIdType.getNextIdKey());
            final int nextId;
            if (value == null || value.length == 0) {
                nextId = 1;
            } else {
                nextId = ByteConversion.byteToIntH(value, 0);
            }

            final byte[] nextNextId = new byte[Integer.BYTES];
            ByteConversion.intToByteH(nextId + 1, nextNextId, 0);

            directWriteBatch.put(cfCollectionStore, persistentIdType.getNextIdKey(), nextNextId);
            return nextId;
        }

        private void recordInFlightId(final ColumnFamilyHandle cfCollectionStore, final WriteBatch directWriteBatch, final int id) throws RocksDBException {
            // record the in-flight id incase of a rollback
            final byte[] addValueOp = new byte[1 + Integer.BYTES];
            // Merge operand layout is one operation byte then the 4-byte id, 5 bytes in all.
            addValueOp[0] = CollectionMergeOperator.CollectionOperation.ADD.getValue();
            ByteConversion.intToByteH(id, addValueOp, 1);
            directWriteBatch.put(cfCollectionStore, persistentIdType.getInFlightIdsKey(), CollectionMergeOperator.apply(rocksDatabase.getRocksDb().get(cfCollectionStore, persistentIdType.getInFlightIdsKey()), addValueOp));
        }

        private int takeTxnLocalRecycledId(final Txn transaction) {
            if (persistentIdType == PersistentIdType.COLLECTION_ID) {
                return transaction.getLocalCollectionIds().popFree();
            } else {
                return transaction.getLocalDocumentIds().popFree();
            }
        }

        /**
         * @param cfCollectionStore The column family handle for the collections
         * @return an unused id (one that was recycled), or -1
         * if no id has been recycled.
         */
        private int takeRecycled(final Txn transaction, final ColumnFamilyHandle cfCollectionStore, final WriteBatch directWriteBatch) throws RocksDBException {
            final byte[] freeIds = rocksDatabase.getRocksDb().get(cfCollectionStore, persistentIdType.getFreeIdsKey());
            if (freeIds == null || freeIds.length == 0) {
                // No free list stored yet, so the caller falls back to the counter.
                return persistentIdType.getUnknownId();
            }

            // find the newest value of the id
            int recycledOffset = -1;
            // iterate from the newest to the oldest value
            for (int i = freeIds.length - ID_RECORD_LEN; i >= 0; i -= ID_RECORD_LEN) {
                if (persistentIdType == PersistentIdType.COLLECTION_ID) {
                    if (transaction.snapshotHasFreeCollectionId(freeIds, i)) {
                        recycledOffset = i;
                        break;
                    }
                } else {
                    if(transaction.snapshotHasFreeDocumentId(freeIds, i)) {
                        recycledOffset = i;
                        break;
                    }
                }
            }

            // Every free id is outside this transaction's snapshot, so the caller falls back to
            // the counter.
            if (recycledOffset == -1) {
                return persistentIdType.getUnknownId();
            }

            final int recycled =  ByteConversion.byteToIntH(freeIds, recycledOffset);

            // record that we are reusing an id
            final byte[] removeValueOp = new byte[1 + Integer.BYTES];
            removeValueOp[0] = CollectionMergeOperator.CollectionOperation.REMOVE.getValue();
            // The REMOVE operand is one operation byte followed by the id's 4 stored bytes. They
            // are copied unchanged so they match the record in the free list.
            System.arraycopy(freeIds, recycledOffset, removeValueOp, 1, Integer.BYTES);
            directWriteBatch.put(cfCollectionStore, persistentIdType.getFreeIdsKey(), CollectionMergeOperator.apply(freeIds, removeValueOp));

            return recycled;
        }

        /**
         * Mark the given id as unused and return it to the pool
         * for future use.
         *
         * @param id The previous retrieved identifier
         */
        public void recycle(final Txn transaction, final int id) {
            if ((incrementalCollectionIds && persistentIdType == PersistentIdType.COLLECTION_ID) ||
                    (incrementalDocumentIds && persistentIdType == PersistentIdType.DOCUMENT_ID)) {
                return;
            }

            if (persistentIdType == PersistentIdType.COLLECTION_ID) {
                // The id is only pushed onto the transaction-local free list; nothing is written
                // to the database here.
                transaction.getLocalCollectionIds().pushFree(id);
            } else {
                transaction.getLocalDocumentIds().pushFree(id);
            }
        }

        private void dump(final String label, final byte[] ids) {
            final StringBuilder s = new StringBuilder();
            if (ids != null) {
                for (int i = 0; i < ids.length; i += Integer.BYTES) {
                    final int id = ByteConversion.byteToIntH(ids, i);
                    if (s.length() > 0) {
                        s.append(',');
                    }
                    s.append(id);
                }
            }
            System.out.println(label + ": [" + s.toString() + "]");
        }
    }

    public final int getNewCollectionId(final Txn transaction) throws RocksDBException {
        return collectionIds.newId(transaction);
    }

    public final void recycleCollectionId(final Txn transaction, final int collectionId) {
        collectionIds.recycle(transaction, collectionId);
    }

    public final int getNewDocumentId(final Txn transaction) throws RocksDBException {
        return documentIds.newId(transaction);
    }

    private final void recycleDocumentId(final Txn transaction, final int documentId) {
        documentIds.recycle(transaction, documentId);
    }

    /**
     * Find the collections that match the supplied regular expression.
     *
     * @param regexp The regular expression
     * @return A list of matching collections
     */
    public List<String> findCollections(final Txn transaction, final String regexp) {
        final List<String> collections = new ArrayList<>();
        // The whole uri must match, not just a substring. A malformed regexp throws
        // PatternSyntaxException before anything is read.
        final Pattern p = Pattern.compile(regexp);
        final Matcher m = p.matcher("");
        try (final RYOWIterator iterator = new RYOWIterator(
                rocksDatabase.getRocksDb(), transaction, transaction.getCollectionColumnFamily())) {
            iterator.seek(new byte[]{KeyType.COLLECTION_ENTRY.getType()});
            // Collection entry keys all start with the COLLECTION_ENTRY type byte, so the scan
            // stops at the first key with a different first byte.
            while (iterator.isValid() && iterator.key()[0] == KeyType.COLLECTION_ENTRY.getType()) {
                final CollectionEntryKey key = CollectionEntryKey.deserialize(iterator.key());
                final String collectionUri = key.getUri();
                m.reset(collectionUri);
                if (m.matches()) {
                    collections.add(collectionUri);
                }
                iterator.next();
            }
        }

        return collections;
    }

    /**
     * Finds the collection given the collection id
     *
     * @param collectionId the id of the collection to find
     * @return the uri of the collection with the id
     *
     * @throws IOException
     */
    public Optional<String> findCollection(final Txn transaction, final int collectionId) throws IOException {
        try (final RYOWIterator iterator = new RYOWIterator(
                rocksDatabase.getRocksDb(), transaction, transaction.getCollectionColumnFamily())) {
            iterator.seek(new byte[]{KeyType.COLLECTION_ENTRY.getType()});
            while (iterator.isValid() && iterator.key()[0] == KeyType.COLLECTION_ENTRY.getType()) {
                // Every collection entry is scanned until one matches, so the cost grows with the
                // number of collections. The first encoded value in each entry is skipped and the
                // second is read as the collection id.
                final int skipped = VariableByteArrayInput.skip(iterator.value(), 1);
                final int vCollectionId = VariableByteArrayInput.readInt(iterator.value(), skipped);
                if (collectionId == vCollectionId) {
                    return Optional.of(CollectionEntryKey.deserialize(iterator.key()).getUri());
                }
                iterator.next();
            }
        }

        return Optional.empty();
    }

    /**
     * Finds the document name, given a document id
     *
     * @param collectionId The id of the collection containing the document
     * @param documentType The type of the document
     * @param documentId    The id of the document
     *
     * @return The name of the document entry with {@code documentId},
     *     absent if no such document exists
     *
     * @throws IOException if the document object cannot be parsed
     * @throws RocksDBException
     */
    public Optional<String> findDocumentName(final Txn transaction, final int collectionId, final byte documentType,
            final int documentId) throws IOException, RocksDBException {
        final byte[] key = DocumentEntryKey.serialize(collectionId,
                documentType, documentId);
        final byte[] value = transaction.getRdomBatch().getFromBatchAndDB(rocksDatabase.getRocksDb(),
                transaction.getCollectionColumnFamily(), transaction.getRdomReadOptions(), key);
        if (value != null) {
            final VariableByteInput in = new VariableByteArrayInput(value);
            // The leading int of the entry is skipped; the document name follows it.
            in.readInt();
            return Optional.of(in.readUTF());
        }
        return Optional.empty();
    }

    public void removeAllDocuments(final Txn transaction, final int collectionId) throws IOException, RocksDBException {
        final byte[] docKey = DocumentEntryKey.serializePrefix(collectionId);
        try (final RYOWIterator iterator = new RYOWIterator(
                rocksDatabase.getRocksDb(), transaction, transaction.getCollectionColumnFamily())) {
            iterator.seek(docKey);
            while (iterator.isValid() && ByteUtil.startsWith(iterator.key(), docKey)) {
                // get the document uuid from the value
                final VariableByteInput in = new VariableByteArrayInput(iterator.value());
                // Entry value layout read here: one encoded value, the document name, then 16
                // bytes used as the key into the uuid-uri index.
                in.skip(1);
                in.readUTF();
                final byte[] uuidKey = new byte[16];
                in.read(uuidKey);

                // get the document uri from the uuid-uri index
                final byte[] documentUri = transaction.getRdomBatch().getFromBatchAndDB(rocksDatabase.getRocksDb(),
                        transaction.getUuidUriIdxColumnFamily(), transaction.getRdomReadOptions(), uuidKey);

                // delete from the uuid-uri index
                transaction.getRdomBatch().delete(transaction.getUuidUriIdxColumnFamily(), uuidKey);

                // delete from the uri-uuid index
                if (documentUri != null) {
                    transaction.getRdomBatch().delete(transaction.getUriUuidIdxColumnFamily(), documentUri);
                }

                // delete from the collections column family
                transaction.getRdomBatch().delete(transaction.getCollectionColumnFamily(), iterator.key());

                // recycle the document id
                final int docId = DocumentEntryKey.deserialize(iterator.key()).documentId;
                recycleDocumentId(transaction, docId);

                iterator.next();
            }
        }
    }

    //TODO convert use of collectionId to collectionKey to avoid deserialising collectionKey from document key

    public void removeDocument(final Txn transaction, final DocumentImpl document, final boolean recycleId) throws RocksDBException {
        final byte[] key = DocumentEntryKey
                .serialize(document.getCollection().getId(), document.getResourceType(), document.getDocId());
        transaction.getRdomBatch().delete(transaction.getCollectionColumnFamily(), key);
        transaction.getRdomBatch().delete(transaction.getUuidUriIdxColumnFamily(), UuidIndexKey.serialize(document.getUuid()));
        transaction.getRdomBatch().delete(transaction.getUriUuidIdxColumnFamily(), UriIndexKey.serialize(document.getURI()));

        // With recycleId false the id is not pushed onto the free list, so it is not reused from
        // there.
        if (recycleId) {
            recycleDocumentId(transaction, document.getDocId());
        }
    }

    public void storeDocument(final Txn transaction, final DocumentImpl document) throws IOException, RocksDBException {
        final VariableByteOutputStream value = new VariableByteOutputStream(8);
        document.write(transaction, value);

        final byte[] key = DocumentEntryKey
                .serialize(document.getCollection().getId(), document.getResourceType(), document.getDocId());
        // The uuid-to-uri and uri-to-uuid entries are inverses of each other. Each method here
        // that changes one also changes the other in the same batch.
        transaction.getRdomBatch().put(transaction.getCollectionColumnFamily(), key, value.toByteArray());
        transaction.getRdomBatch().put(transaction.getUuidUriIdxColumnFamily(),
                UuidIndexKey.serialize(document.getUuid()), UriIndexKey.serialize(document.getURI()));
        transaction.getRdomBatch().put(transaction.getUriUuidIdxColumnFamily(),
                UriIndexKey.serialize(document.getURI()), UuidIndexKey.serialize(document.getUuid()));
    }

    public void moveDocumentPath(
            final Txn transaction, final XmldbURI sourcePath,
            final XmldbURI destinationPath, final UUID sourceUuid) throws RocksDBException {
        final byte[] uuid = UuidIndexKey.serialize(sourceUuid);
        final byte[] destination = UriIndexKey.serialize(destinationPath);
        transaction.getRdomBatch().put(transaction.getUuidUriIdxColumnFamily(), uuid, destination);
        // The old uri key is deleted before the new one is put, so a move onto the same path
        // leaves the mapping in place. The document entry, whose key is built from collection id,
        // type and document id, is not touched.
        transaction.getRdomBatch().delete(transaction.getUriUuidIdxColumnFamily(),
                UriIndexKey.serialize(sourcePath));
        transaction.getRdomBatch().put(transaction.getUriUuidIdxColumnFamily(), destination, uuid);
    }

    public void getDocuments(final BrokerPool pool, final Txn transaction,
            final int collectionId, final Consumer<DocumentImpl> consumer) throws IOException {
        final byte[] docKey = DocumentEntryKey.serializePrefix(collectionId);
        try (final RYOWIterator iterator = new RYOWIterator(
                rocksDatabase.getRocksDb(), transaction, transaction.getCollectionColumnFamily())) {
            iterator.seek(docKey);
            while (iterator.isValid() && ByteUtil.startsWith(iterator.key(), docKey)) {
                // Index 5 of the key is read as the document type byte, as laid out by
                // DocumentEntryKey.
                final byte documentType = iterator.key()[5];
                final VariableByteInput is = new VariableByteArrayInput(iterator.value());
                final DocumentImpl doc;
                // type 0 is read as an XML document, any other type as binary
                switch (documentType) {
                    case 0:
                        doc = DocumentImpl.read(pool, transaction, is);
                        break;
                    default:
                        doc = BinaryDocument.read(pool, transaction, is);
                        break;
                }
                consumer.accept(doc);
                iterator.next();
            }
        }
    }

    public void iterateDocumentsRaw(final Txn transaction,
            final int collectionId, final BiConsumerE<byte[], byte[], IOException> consumer) throws IOException {
        final byte[] docKey = DocumentEntryKey.serializePrefix(collectionId);
        try (final RYOWIterator iterator = new RYOWIterator(
                rocksDatabase.getRocksDb(), transaction, transaction.getCollectionColumnFamily())) {
            iterator.seek(docKey);
            while (iterator.isValid() && ByteUtil.startsWith(iterator.key(), docKey)) {
                consumer.accept(iterator.key(), iterator.value());
                iterator.next();
            }
        }
    }

    /**
     * Checks if there is an entry, in {@code collectionId},
     * prefixed by DOCUMENT_ENTRY.
     *
     * @return true if there is an entry with one of the prefixes, false otherwise
     */
    public boolean hasDocuments(final Txn transaction, final int collectionId) {
        final byte[] docKey = DocumentEntryKey.serializePrefix(collectionId);
        try (final RYOWIterator iterator = new RYOWIterator(
                rocksDatabase.getRocksDb(), transaction, transaction.getCollectionColumnFamily())) {
            iterator.seek(docKey);
            // Seeking lands on the first key at or after the prefix, so checking that one key is
            // enough.
            return iterator.isValid() && ByteUtil.startsWith(iterator.key(), docKey);
        }
    }

    //TODO consider removing loadRawCollectionData in favour of CollectionImpl::fromBytes and CollectionImpl::loadFromBytes
    @Nullable
    public byte[] loadRawCollectionData(final Txn transaction, final XmldbURI collectionUri) throws RocksDBException {
        // Sees puts and deletes already staged by this transaction; null when the collection
        // exists in neither the batch nor the database.
        final byte[] key = CollectionEntryKey.serialize(collectionUri.toString());

        // see if the collection has already been added to the transaction
        final byte[] value = transaction.getRdomBatch()
                .getFromBatchAndDB(rocksDatabase.getRocksDb(), transaction.getCollectionColumnFamily(),
                        transaction.getRdomReadOptions(), key);
        return value;
    }


    /**
     * Unlike loadRawCollectionData, this ignores writes staged in the transaction's batch, so a
     * collection stored in this transaction is absent here.
     */
    public @Nullable byte[] loadRawCollectionDataFromDbOnly(final Txn transaction, final XmldbURI collectionUri)
            throws RocksDBException {
        final byte[] key = CollectionEntryKey.serialize(collectionUri.toString());

        // read from the database only, ignoring the transaction's batch
        final byte[] value = rocksDatabase.getRocksDb()
                .get(transaction.getCollectionColumnFamily(), transaction.getRdomReadOptions(),
                key);
        return value;
    }
    
    public void storeCollection(final Txn transaction, final Collection collection) throws IOException, RocksDBException {
        final byte[] key;
        try {
            key = CollectionEntryKey.serialize(collection.getURI().toString());
            try (final VariableByteOutputStream value = new VariableByteOutputStream(8)) {
                collection.serialize(transaction, value);
                transaction.getRdomBatch().put(transaction.getCollectionColumnFamily(), key, value.toByteArray());
            }
        } catch (final LockException e) {
            throw new IOException(e);
        }

        transaction.getRdomBatch().put(transaction.getUuidUriIdxColumnFamily(),
                UuidIndexKey.serialize(collection.getUuid()), UriIndexKey.serialize(collection.getURI()));

        transaction.getRdomBatch().put(transaction.getUriUuidIdxColumnFamily(),
                UriIndexKey.serialize(collection.getURI()), UuidIndexKey.serialize(collection.getUuid()));
    }

    /**
     * Removes the collection entry from the collections column family and the indexes,
     * without recycling the collection id
     *
     * @param transaction the transaction
     * @param collectionUri the collection uri
     * @param collectionUuid the collection uuid
     */
    public void removeCollection(final Txn transaction, final String collectionUri, final UUID collectionUuid) throws RocksDBException {
        final byte[] key = CollectionEntryKey.serialize(collectionUri);
        transaction.getRdomBatch().delete(transaction.getCollectionColumnFamily(), key);
        transaction.getRdomBatch().delete(transaction.getUuidUriIdxColumnFamily(), UuidIndexKey.serialize(collectionUuid));
        transaction.getRdomBatch().delete(transaction.getUriUuidIdxColumnFamily(), UriIndexKey.serialize(collectionUri));
    }

    /**
     * Removes both the collection entry from the collections column family and indexes,
     * and recycles the collection id
     *
     * @param transaction the transaction.
     * @param collectionId associated with the collection to be removed
     * @param collectionUri associated with the collection to be removed
     * @param collectionUuid associated with the collection to be removed
     */
    public void removeCollection(final Txn transaction, final int collectionId, final String collectionUri, final UUID collectionUuid) throws RocksDBException {
        // Delete collection and indexes
        removeCollection(transaction, collectionUri, collectionUuid);
        // Recycle collection id
        recycleCollectionId(transaction, collectionId);
    }

    /**
     * Find the uri that matches the supplied UUID.
     *
     * @param uuid The {@link UUID}
     *
     * @return The corresponding {@link XmldbURI}
     */
    public Optional<XmldbURI> findByUuid(final Txn transaction, final UUID uuid) throws RocksDBException {
        final byte[] key = UuidIndexKey.serialize(uuid);
        final byte[] value = transaction.getRdomBatch().getFromBatchAndDB(rocksDatabase.getRocksDb(),
                transaction.getUuidUriIdxColumnFamily(), transaction.getRdomReadOptions(), key);
        // Empty when neither the batch nor the database holds the uuid.
        return Optional.ofNullable(value).map(UriIndexKey::deserialize);
    }

    public Optional<UUID> findByUri(final Txn transaction, final XmldbURI uri) throws RocksDBException {
        final byte[] key = UriIndexKey.serialize(uri);
        final byte[] value = transaction.getRdomBatch().getFromBatchAndDB(rocksDatabase.getRocksDb(),
                transaction.getUriUuidIdxColumnFamily(), transaction.getRdomReadOptions(), key);
        return Optional.ofNullable(value).map(UuidIndexKey::deserialize);
    }

    /**
     * Determine whether a uuid belongs to a collection entry or a document entry.
     *
     * @param uuid The uuid to look up
     *
     * @return An optional will the collection entry type if the uuid exists. The type indicates if the
     * uuid corresponds to a collection entry or a document entry
     */
    public Optional<KeyType> getEntryTypeOfUuid(final Txn transaction, final UUID uuid) throws RocksDBException {
        final Optional<XmldbURI> uri = findByUuid(transaction, uuid);
        if (uri.isPresent()) {
            final KeyType result;
            // A uri in the uuid index with no collection entry is reported as a document; no
            // document entry is looked up.
            if (transaction.getRdomBatch().getFromBatchAndDB(rocksDatabase.getRocksDb(),
                    transaction.getCollectionColumnFamily(), transaction.getRdomReadOptions(),
                    CollectionEntryKey.serialize(uri.get().toString())) != null) {
                result = KeyType.COLLECTION_ENTRY;
            } else {
                result = KeyType.DOCUMENT_ENTRY;
            }
            return Optional.of(result);
        }

        return Optional.empty();
    }
}

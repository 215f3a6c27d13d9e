/*
 * Stores string key/value metadata for documents and collections in two RocksDB column families,
 * with all writes going into the transaction's batch. The metadata family maps a resource plus a
 * key to its value. The index family maps a key plus a value to the list of resources that hold
 * that value. put and the remove methods update both families together, so lookups by key or by
 * key and value can be answered from the index alone. Reads use read-your-own-write iterators or
 * batch-then-DB lookups, so changes not yet committed in the same transaction are visible.
 * Iterators handed back to callers own an open RocksDB iterator that the caller must close.
 */
package org.pelvilin.storage.rocks.metadata;

import com.evolvedbinary.j8fu.function.BiFunctionE;
import com.evolvedbinary.j8fu.function.ConsumerE;
import com.evolvedbinary.j8fu.function.FunctionE;
import com.evolvedbinary.j8fu.function.SupplierE;
import com.evolvedbinary.j8fu.tuple.Tuple2;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pelvilin.collections.Collection;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.rocks.ByteUtil;
import org.pelvilin.storage.rocks.RYOWIterator;
import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.storage.rocks.metadata.iterator.CloseableIterator;
import org.pelvilin.storage.rocks.metadata.iterator.EmptyCloseableIterator;
import org.pelvilin.storage.rocks.metadata.iterator.MetadataCollectionIterator;
import org.pelvilin.storage.rocks.metadata.iterator.MetadataDocumentIterator;
import org.pelvilin.storage.rocks.metadata.iterator.ResourceMetadataIterator;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.ByteConversion;
import org.pelvilin.xmldb.XmldbURI;
import org.rocksdb.RocksDBException;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Metadata keys are made of the key-type byte, the resource FK and the 4-byte symbol id of the key
 * name: 1 + 9 + 4 = 14 bytes for a document and 1 + 4 + 4 = 9 bytes for a collection. Their value
 * is the UTF-8 text. Index keys are made of the key-type byte, the 4-byte symbol id and the UTF-8
 * value bytes. Their value is a run of same-length FKs, which can become empty once every FK has
 * been removed.
 */
public class RocksMetadataStore implements MetadataStore {
    public static final short VERSION = 1;

    private static final Logger LOG = LogManager.getLogger(RocksMetadataStore.class);

    /**
     * The first byte of every operand passed to merge. merge only checks whether this byte is ADD,
     * so any other code drops the FK without appending it again.
     */
    private enum MergeType {
        ADD((byte)0x0), REMOVE((byte)0x1);

        final byte type;
        MergeType(byte type) {
            this.type = type;
        }
    }

    /**
     * Shared empty results, returned when a lookup matches nothing, so the RocksDB iterator opened
     * for that lookup can be closed at once.
     */
    private static final EmptyCloseableIterator<DocumentImpl> NO_DOCUMENTS_ITERATOR = new EmptyCloseableIterator<DocumentImpl>() {};
    private static final EmptyCloseableIterator<Tuple2<String, String>> NO_METADATA_ITERATOR = new EmptyCloseableIterator<Tuple2<String, String>>() {};
    private static final EmptyCloseableIterator<Collection> NO_COLLECTIONS_ITERATOR = new EmptyCloseableIterator<Collection>() {};

    /**
     * For a document this is 9 bytes, laid out by computeFk(DocumentImpl, ...). It is also the
     * block size of a document index value, so an index value holding three documents is 27 bytes
     * long.
     */
    public static final int DOCUMENT_FK_LENGTH = Integer.BYTES + Integer.BYTES + 1;  // collection id, document id, document type
    /**
     * A collection FK is the 4-byte collection id alone, so a collection index value grows by 4
     * bytes for each collection.
     */
    public static final int COLLECTION_FK_LENGTH = Integer.BYTES;  // collection id

    /**
     * Used to open iterators and to read through the batch. The writes themselves always go to the
     * transaction's batch.
     */
    private final RocksDatabase rocksDatabase;

    /**
     * @param rocksDatabase The RocksDB database
     */
    public RocksMetadataStore(final RocksDatabase rocksDatabase) {
        this.rocksDatabase = rocksDatabase;
    }

    /**
     * Fits the shared put to the document key layout and to 11-byte document operands (merge type,
     * key type, 9-byte FK).
     */
    @Override
    public void put(final DBBroker broker, final Txn transaction, final DocumentImpl document, final String key, final String value) throws IOException {
        try {
            put(broker, transaction, key, value,
                    keyId -> computeDocumentMetadataKey(document, keyId),
                    (keyId, valueBytes) -> computeMetadataIdxKey(KeyType.DOCUMENT, keyId, valueBytes),
                    () -> mergeRemove(document),
                    () -> mergeAdd(document),
                    () -> new StringBuilder().append("Document id=").append(document.getDocId()).toString()
            );
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    /**
     * Same as the document put, but with 5-byte collection metadata keys and 6-byte operands.
     */
    @Override
    public void put(final DBBroker broker, final Txn transaction, final Collection collection, final String key, final String value) throws IOException {
        try {
            put(broker, transaction, key, value,
                    keyId -> computeCollectionMetadataKey(collection, keyId),
                    (keyId, valueBytes) -> computeMetadataIdxKey(KeyType.COLLECTION, keyId, valueBytes),
                    () -> mergeRemove(collection),
                    () -> mergeAdd(collection),
                    () -> new StringBuilder().append("Collection id=").append(collection.getId()).toString()
            );
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    /**
     * Order matters here: the old value is read before the new one is written. Without that read,
     * this resource's FK would stay listed under the old value, and lookups by that value would
     * keep returning it.
     */
    private void put(final DBBroker broker, final Txn transaction, final String key,
            final String value, final Function<Integer, byte[]> computeMetadataKey,
            final BiFunction<Integer, byte[], byte[]> computeMetadataIdxKey,
            final Supplier<byte[]> mergeRemoveOp, final Supplier<byte[]> mergeAddOp,
            final Supplier<String> contextDescripton) throws RocksDBException {

        // The symbol id is the last field of the metadata key and the second field of the index
        // key, so both families are addressed by the same number.
        final int keyId = broker.getBrokerPool().getSymbols().getSymbol(transaction, key);

        // compute metadata key
        final byte[] metadataKey = computeMetadataKey.apply(keyId);
        // Both the lookup and the REMOVE merge sit in this try block. A failure in either one is
        // only logged, and in that case the old index entry may keep this resource's FK.
        try {
            // if a previous value exists, remove it from the metadata index
            final Optional<byte[]> existingValue = Optional.ofNullable(transaction.getRdomBatch()
                    .getFromBatchAndDB(transaction.getRocksDatabase().getRocksDb(), transaction.getMetadataColumnFamily(),
                            transaction.getRdomReadOptions(), metadataKey));
            if (existingValue.isPresent()) {
                final byte[] existingMetadataIdxKey = computeMetadataIdxKey.apply(keyId, existingValue.get());
                merge(transaction, existingMetadataIdxKey, mergeRemoveOp.get());
            }
        } catch (final RocksDBException e) {
            // NOTE: we need to be resilient here, and assume the lookup failed because something is wrong with our indexes,
            // rather than falling over completely
            LOG.warn("Unable to retrieve existing metadata store value for {} key={}", contextDescripton.get(), key, e);
        }

        // add the new metadata entry
        transaction.getRdomBatch().put(transaction.getMetadataColumnFamily(), metadataKey, value.getBytes(UTF_8));

        // add new metadata index entry
        final byte[] metadataIdxKey = computeMetadataIdxKey.apply(keyId, value.getBytes(UTF_8));
        // Worked example: a document with FK F changes "author" from "a" to "b". F is taken out of
        // the list under [DOCUMENT][author id]"a" above, and appended here to the list under
        // [DOCUMENT][author id]"b". If the value is unchanged, F is removed and added back under
        // the same index key, so it ends up last in that list.
        merge(transaction, metadataIdxKey, mergeAddOp.get());
    }

    /**
     * Matches a key with any value. The 5-byte prefix (type byte and symbol id) is shared by the
     * index entries for every value of that key. The head is decoded from offset 0 of the first
     * non-empty entry, which is its first FK.
     */
    @Override
    public CloseableIterator<DocumentImpl> getDocuments(final DBBroker broker, final Txn transaction, final String key) {
        final int keyId = broker.getBrokerPool().getSymbols().getSymbol(transaction, key);

        final byte[] idxKeyPrefix = computeMetadataIdxKeyPrefix(KeyType.DOCUMENT, keyId);
        final Function<byte[], Boolean> keyComparator = idxKey -> ByteUtil.startsWith(idxKey, idxKeyPrefix);

        return getFromIdx(transaction, idxKeyPrefix, keyComparator, NO_DOCUMENTS_ITERATOR,
                idxValue -> getDocument(broker, transaction, 0, idxValue),
                (head, iterator) -> new MetadataDocumentIterator(broker, transaction, head, iterator, keyComparator));
    }

    /**
     * Collection form of the any-value lookup. Each entry's value is a run of 4-byte collection
     * ids, and the head is decoded from the first of them.
     */
    @Override
    public CloseableIterator<Collection> getCollections(final DBBroker broker, final Txn transaction, final String key) {
        final int keyId = broker.getBrokerPool().getSymbols().getSymbol(transaction, key);
        final byte[] idxKeyPrefix = computeMetadataIdxKeyPrefix(KeyType.COLLECTION, keyId);
        final Function<byte[], Boolean> keyComparator = idxKey -> ByteUtil.startsWith(idxKey, idxKeyPrefix);
        return getFromIdx(transaction, idxKeyPrefix, keyComparator, NO_COLLECTIONS_ITERATOR,
                idxValue -> getCollection(broker, transaction, 0, idxValue),
                (head, iterator) -> new MetadataCollectionIterator(broker, transaction, head, iterator, keyComparator));
    }

    /**
     * Exact match: the comparator needs the whole index key to be equal. After the seek, the
     * iterator either sits on that one entry or on a later key that fails, and then the empty
     * iterator is returned.
     */
    @Override
    public CloseableIterator<DocumentImpl> getDocuments(final DBBroker broker, final Txn transaction, final String key, final String value) {
        final int keyId = broker.getBrokerPool().getSymbols().getSymbol(transaction, key);

        final byte[] idxSearchKey = computeMetadataIdxKey(KeyType.DOCUMENT, keyId, value);
        final Function<byte[], Boolean> keyComparator = idxKey -> Arrays.equals(idxSearchKey, idxKey);

        return getFromIdx(transaction, idxSearchKey, keyComparator, NO_DOCUMENTS_ITERATOR,
                idxValue -> getDocument(broker, transaction, 0, idxValue),
                (head, iterator) -> new MetadataDocumentIterator(broker, transaction, head, iterator, keyComparator));
    }

    /**
     * Exact key-and-value match for collections, built the same way as the document form with the
     * collection key-type byte.
     */
    @Override
    public CloseableIterator<Collection> getCollections(final DBBroker broker, final Txn transaction, final String key, final String value) {
        final int keyId = broker.getBrokerPool().getSymbols().getSymbol(transaction, key);
        final byte[] idxSearchKey = computeMetadataIdxKey(KeyType.COLLECTION, keyId, value);
        final Function<byte[], Boolean> keyComparator = idxKey -> Arrays.equals(idxSearchKey, idxKey);

        return getFromIdx(transaction, idxSearchKey, keyComparator, NO_COLLECTIONS_ITERATOR,
                idxValue -> getCollection(broker, transaction, 0, idxValue),
                (head, iterator) -> new MetadataCollectionIterator(broker, transaction, head, iterator, keyComparator));
    }

    /**
     * Ownership of the iterator: on success it passes to the wrapper returned by createIterator,
     * and the caller closes that wrapper. On an empty result or a failure, it is closed here.
     */
    private <T> CloseableIterator<T> getFromIdx(final Txn transaction, final byte[] key,
            final Function<byte[], Boolean> keyComparator, final EmptyCloseableIterator<T> emptyIterator,
            final FunctionE<byte[], T, IOException> createHead,
            final BiFunction<T, RYOWIterator, CloseableIterator<T>> createIterator) {

        // read-your-own-write iterator, so that writes pending in this transaction are visible
        final RYOWIterator iterator = new RYOWIterator(rocksDatabase.getRocksDb(), transaction,
                transaction.getMetadataIdxColumnFamily());
        // The seek positions the iterator on the first index key equal to or greater than key,
        // which is where a prefix or exact match would begin.
        iterator.seek(key);

        // skip over index entries with empty values
        final boolean foundHead = seekFirstNonEmpty(iterator, keyComparator);

        if (!foundHead) {
            iterator.close();
            return emptyIterator;
        }

        try {
            // The lambdas given by the callers decode the FK at offset 0 of this value. That is
            // only the first resource in the entry's list.
            final T head = createHead.apply(iterator.value());
            return createIterator.apply(head, iterator);
        } catch (final IOException ioe) {
            LOG.error(ioe.getMessage(), ioe);
            // Here no wrapper takes the iterator, so it is closed before the error is passed on.
            iterator.close();
            throw new UncheckedIOException(ioe);
        }
    }

    /**
     * REMOVE merges leave emptied FK lists in the index as zero-length values, so matching entries
     * can carry no resource at all. On true, the iterator sits on the first matching entry that
     * has a non-empty value. On false, it is invalid or past the matching range.
     */
    public static boolean seekFirstNonEmpty(final RYOWIterator iterator, final Function<byte[], Boolean> keyComparator) {
        while (iterator.isValid() && keyComparator.apply(iterator.key())) {
            if (iterator.value().length != 0) {
                return true;
            }

            // skip over empty value and try next
            iterator.next();
        }
        return false;
    }

    /**
     * A single value for one document key. The result is null when this document has no entry for
     * that key, including one deleted earlier in the same transaction.
     */
    @Override
    public String get(final DBBroker broker, final Txn transaction, final DocumentImpl document, final String key) throws IOException {
        final int keyId = broker.getBrokerPool().getSymbols().getSymbol(transaction, key);
        final byte[] metadataKey = computeDocumentMetadataKey(document, keyId);
        return get(transaction, metadataKey);
    }

    @Override
    public String get(final DBBroker broker, final Txn transaction, final Collection collection, final String key) throws IOException {
        final int keyId = broker.getBrokerPool().getSymbols().getSymbol(transaction, key);
        final byte[] metadataKey = computeCollectionMetadataKey(collection, keyId);
        return get(transaction, metadataKey);
    }

    /**
     * The read checks the batch first, so a value put earlier in this transaction and not yet
     * committed is returned.
     */
    private String get(final Txn transaction, final byte[] metadataKey) throws IOException  {
        try {
            final byte[] value = transaction.getRdomBatch().getFromBatchAndDB(rocksDatabase.getRocksDb(),
                    transaction.getMetadataColumnFamily(), transaction.getRdomReadOptions(), metadataKey);
            if (value == null) {
                return null;
            } else {
                return new String(value, UTF_8);
            }
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    /**
     * All key/value pairs of one document, in metadata-key order. The key name's symbol id sits at
     * offset 1 + 9 = 10. The wrapper's decoder cannot throw IOException, so a failure there comes
     * out as RuntimeException.
     */
    @Override
    public CloseableIterator<Tuple2<String, String>> get(final DBBroker broker, final Txn transaction, final DocumentImpl document) throws IOException {
        final byte[] keyPrefix = computeDocumentMetadataKeyPrefix(document);
        return get(transaction, keyPrefix,
                (metadataKey, metadataValue) -> getDocumentKeyValue(broker, transaction, metadataKey, metadataValue),
                (head, iterator) -> new ResourceMetadataIterator(head, iterator, keyPrefix, (metadataKey, metadataValue) -> {
                    try {
                        return getDocumentKeyValue(broker, transaction, metadataKey, metadataValue);
                    } catch (final IOException e) {
                        LOG.error(e);
                        throw new RuntimeException(e);  // ugly wrapping hack
                    }
                })
        );
    }

    /**
     * Collection form: the symbol id sits at offset 1 + 4 = 5 of each metadata key.
     */
    @Override
    public CloseableIterator<Tuple2<String, String>> get(final DBBroker broker, final Txn transaction, final Collection collection) throws IOException {
        final byte[] keyPrefix = computeCollectionMetadataKeyPrefix(collection);
        return get(transaction, keyPrefix,
                (metadataKey, metadataValue) -> getCollectionKeyValue(broker, transaction, metadataKey, metadataValue),
                (head, iterator) -> new ResourceMetadataIterator(head, iterator, keyPrefix, (metadataKey, metadataValue) -> {
                    try {
                        return getCollectionKeyValue(broker, transaction, metadataKey, metadataValue);
                    } catch (final IOException e) {
                        LOG.error(e);
                        throw new RuntimeException(e);  // ugly wrapping hack
                    }
                })
        );
    }

    /**
     * Like getFromIdx, but for the metadata family. A match is judged only by the first key after
     * the seek, and empty values are not skipped.
     */
    private <T> CloseableIterator<Tuple2<String, String>> get(final Txn transaction, final byte[] keyPrefix,
            final BiFunctionE<byte[], byte[], Tuple2<String, String>, IOException> createHead,
            final BiFunction<Tuple2<String, String>, RYOWIterator, CloseableIterator<Tuple2<String, String>>> createIterator) throws IOException {

        // seek to the first key-value whose key prefix matches
        final RYOWIterator iterator = new RYOWIterator(rocksDatabase.getRocksDb(), transaction,
                transaction.getMetadataColumnFamily());
        iterator.seek(keyPrefix);

        // if no key-value exists that matches, then there is no data for the given resource
        if (!iterator.isValid() || !ByteUtil.startsWith(iterator.key(), keyPrefix)) {
            iterator.close();
            return NO_METADATA_ITERATOR;
        }

        // keyPrefix matched, we can return the iterator
        final Tuple2<String, String> head;
        try {
            // The head is built before the iterator is handed over, so if decoding fails, this
            // method still owns the iterator and must close it.
            head = createHead.apply(iterator.key(), iterator.value());
        } catch (final IOException e) {
            iterator.close();
            throw e;
        }
        return createIterator.apply(head, iterator);
    }

    /**
     * Each pair is written through put, so dest gets both its metadata entries and its index FKs.
     * Keys that dest already holds and src lacks are left as they are.
     */
    @Override
    public void copy(final DBBroker broker, final Txn transaction, final DocumentImpl src, final DocumentImpl dest) throws IOException {
        copy(() -> get(broker, transaction, src),
                keyValue ->
                        put(broker, transaction, dest, keyValue._1, keyValue._2));
    }

    @Override
    public void copy(final DBBroker broker, final Txn transaction, final Collection src, final Collection dest) throws IOException {
        copy(() -> get(broker, transaction, src),
                keyValue ->
                        put(broker, transaction, dest, keyValue._1, keyValue._2));
    }

    /**
     * The source iterator is closed even when a put fails. Puts that ran before the failure remain
     * in the batch.
     */
    private void copy(final SupplierE<CloseableIterator<Tuple2<String, String>>, IOException> get,
            final ConsumerE<Tuple2<String, String>, IOException> put) throws IOException {
        try (final CloseableIterator<Tuple2<String, String>> metadataIt = get.get()) {
            while (metadataIt.hasNext()) {
                put.accept(metadataIt.next());
            }
        }
    }

    /**
     * fkTest is this document's own 9-byte FK. It is the block removed from every index list for
     * the document's keys.
     */
    @Override
    public void remove(final DBBroker broker, final Txn transaction, final DocumentImpl document) throws IOException {
        final byte[] metadataKeyPrefix = computeDocumentMetadataKeyPrefix(document);
        final byte[] fkTest = new byte[DOCUMENT_FK_LENGTH];
        computeFk(document, fkTest, 0);

        try {
            remove(transaction, metadataKeyPrefix, KeyType.DOCUMENT, fkTest);
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    /**
     * Collection form. The 4-byte collection id is the block removed from the index lists.
     */
    @Override
    public void remove(final DBBroker broker, final Txn transaction, final Collection collection) throws IOException {
        final byte[] metadataKeyPrefix = computeCollectionMetadataKeyPrefix(collection);
        final byte[] fkTest = new byte[COLLECTION_FK_LENGTH];
        computeFk(collection, fkTest, 0);

        try {
            remove(transaction, metadataKeyPrefix, KeyType.COLLECTION, fkTest);
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    /**
     * This runs in two passes because index keys begin with the symbol id, not with the FK. The
     * resource's key ids must therefore be gathered from its metadata keys first. Each id then
     * marks one index range to scan. The array grows by one copy per entry.
     */
    private void remove(final Txn transaction, final byte[] metadataKeyPrefix,
            final KeyType keyType, final byte[] fkTest) throws RocksDBException {

        // get all of the metadata for the resource
        int[] keyIds = new int[0];
        try (final RYOWIterator it = new RYOWIterator(rocksDatabase.getRocksDb(), transaction, transaction.getMetadataColumnFamily())) {
            it.seek(metadataKeyPrefix);
            while (it.isValid() && ByteUtil.startsWith(it.key(), metadataKeyPrefix)) {
                // The key id is the last 4 bytes of the metadata key, at offset 10 for documents
                // and 5 for collections.
                final int keyId = extractKeyIdFromMetadataKey(it.key());
                final int[] newKeyIds = new int[keyIds.length + 1];
                System.arraycopy(keyIds, 0, newKeyIds, 0, keyIds.length);
                newKeyIds[newKeyIds.length - 1] = keyId;
                keyIds = newKeyIds;

                // remove this metadata entry as we go
                transaction.getRdomBatch().delete(transaction.getMetadataColumnFamily(), it.key());
                it.next();
            }
        }

        // remove any metadata index entries for the resource
        removeMetadataIndexEntries(transaction, keyType, fkTest, keyIds);
    }

    /**
     * Removes one key from a document. The metadata key is deleted even if it does not exist. The
     * FK is then taken out of the index entries under that key id for every value, because the
     * current value is never read.
     */
    @Override
    public void remove(final DBBroker broker, final Txn transaction, final DocumentImpl document, final String key) throws IOException {
        final byte[] fkTest = new byte[DOCUMENT_FK_LENGTH];
        computeFk(document, fkTest, 0);

        try {
            remove(broker, transaction, KeyType.DOCUMENT, key,
                    keyId -> computeDocumentMetadataKey(document, keyId),
                    fkTest);
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    /**
     * Collection form of single-key removal, with the 4-byte collection id as the FK to take out.
     */
    @Override
    public void remove(final DBBroker broker, final Txn transaction, final Collection collection, final String key) throws IOException {
        final byte[] fkTest = new byte[COLLECTION_FK_LENGTH];
        computeFk(collection, fkTest, 0);

        try {
            remove(broker, transaction, KeyType.COLLECTION, key,
                    keyId -> computeCollectionMetadataKey(collection, keyId),
                    fkTest);
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    /**
     * Shared by both single-key removals. The key is resolved to its symbol id the same way as in
     * put.
     */
    private void remove(final DBBroker broker, final Txn transaction, final KeyType keyType,
            final String key, final Function<Integer, byte[]> computeMetadataKey, final byte[] fkTest) throws RocksDBException {
        final int keyId = broker.getBrokerPool().getSymbols().getSymbol(transaction, key);

        final byte[] metadataKey = computeMetadataKey.apply(keyId);
        transaction.getRdomBatch().delete(transaction.getMetadataColumnFamily(), metadataKey);

        removeMetadataIndexEntries(transaction, keyType, fkTest, new int[] { keyId });
    }

    /**
     * One iterator serves every key id by seeking again for each one. Each matching index entry
     * gets a REMOVE operand, whether or not it holds the FK. Entries that lose their last FK stay
     * with an empty value, and seekFirstNonEmpty skips them.
     */
    private void removeMetadataIndexEntries(final Txn transaction, final KeyType keyType, final byte[] fkTest, final int[] keyIds) throws RocksDBException {
        try (final RYOWIterator iterator = new RYOWIterator(rocksDatabase.getRocksDb(), transaction, transaction.getMetadataIdxColumnFamily())) {
            for (final int keyId : keyIds) {
                final byte[] metadataIdxPrefix = computeMetadataIdxKeyPrefix(keyType, keyId);
                iterator.seek(metadataIdxPrefix);

                // for each metadata index entry, remove the FK from the value
                while (iterator.isValid() && ByteUtil.startsWith(iterator.key(), metadataIdxPrefix)) {
                    merge(transaction, iterator.key(), mergeRemove(keyType, fkTest));
                    iterator.next();
                }
            }
        }
    }

    /**
     * Stock RocksDB has no "bytearraymerge" merge operator, so an operand is applied here: the FK
     * list under key is read through the transaction's batch, the operand's FK is taken out of it
     * and, for ADD, appended again, and the list is put back into the batch.
     */
    private void merge(final Txn transaction, final byte[] key, final byte[] operand) throws RocksDBException {
        // The operand layout is merge type, key type, then FK, so the FK starts at offset 2. A
        // document operand of 11 bytes gives a 9-byte FK.
        final byte[] fk = Arrays.copyOfRange(operand, 2, operand.length);
        final byte[] fks = transaction.getRdomBatch().getFromBatchAndDB(rocksDatabase.getRocksDb(),
                transaction.getMetadataIdxColumnFamily(), transaction.getRdomReadOptions(), key);
        // An index key that has no entry yet is treated as an empty list, so the first ADD simply
        // stores the FK.
        final byte[] kept = fks == null ? new byte[0] : ByteUtil.filterBlocks(fks, fk, fk.length);
        // Worked example with document FKs A and B, where the list holds A then B (18 bytes). An
        // ADD of B keeps A (9 bytes), builds an 18-byte array and copies B to offset 9, giving A
        // then B. A REMOVE of B gives a 9-byte array, and the arraycopy below copies zero bytes.
        final byte[] value = Arrays.copyOf(kept, operand[0] == MergeType.ADD.type ? kept.length + fk.length : kept.length);
        System.arraycopy(fk, 0, value, kept.length, value.length - kept.length);
        // The result is always put back, even when it is empty, which is why readers skip
        // zero-length values.
        transaction.getRdomBatch().put(transaction.getMetadataIdxColumnFamily(), key, value);
    }

    /**
     * 2 + 9 = 11 bytes. The FK starts at offset 2, after the merge-type and key-type bytes.
     */
    private byte[] mergeAdd(final DocumentImpl document) {
        final byte[] merge = new byte[DOCUMENT_FK_LENGTH + 2];
        merge[0] = MergeType.ADD.type;
        merge[1] = KeyType.DOCUMENT.type;
        computeFk(document, merge, 2);
        return merge;
    }

    /**
     * 2 + 4 = 6 bytes: the merge type, the key type and the collection id.
     */
    private byte[] mergeAdd(final Collection collection) {
        final byte[] merge = new byte[COLLECTION_FK_LENGTH + 2];
        merge[0] = MergeType.ADD.type;
        merge[1] = KeyType.COLLECTION.type;
        computeFk(collection, merge, 2);
        return merge;
    }

    /**
     * Same layout as mergeAdd. Only the first byte differs, which merge reads to decide not to
     * append.
     */
    private byte[] mergeRemove(final DocumentImpl document) {
        final byte[] merge = new byte[DOCUMENT_FK_LENGTH + 2];
        merge[0] = MergeType.REMOVE.type;
        merge[1] = KeyType.DOCUMENT.type;
        computeFk(document, merge, 2);
        return merge;
    }

    private byte[] mergeRemove(final Collection collection) {
        final byte[] merge = new byte[COLLECTION_FK_LENGTH + 2];
        merge[0] = MergeType.REMOVE.type;
        merge[1] = KeyType.COLLECTION.type;
        computeFk(collection, merge, 2);
        return merge;
    }

    /**
     * Used when the FK is already encoded. The operand length follows fks, so it serves documents
     * (9 bytes) and collections (4 bytes) alike.
     */
    private byte[] mergeRemove(final KeyType type, final byte[] fks) {
        final byte[] merge = new byte[2 + fks.length];
        merge[0] = MergeType.REMOVE.type;
        merge[1] = type.type;
        System.arraycopy(fks, 0, merge, 2, fks.length);
        return merge;
    }

    /**
     * 14 bytes: the type byte at 0, the FK at 1 to 9, and the symbol id at 10.
     */
    private byte[] computeDocumentMetadataKey(final DocumentImpl document, final int keyId) {
        final byte[] key = new byte[1 + DOCUMENT_FK_LENGTH + 4];
        key[0] = KeyType.DOCUMENT.type;
        computeFk(document, key, 1);
        ByteConversion.intToByteH(keyId, key, 1 + DOCUMENT_FK_LENGTH);
        return key;
    }

    /**
     * The first 10 bytes of each of this document's metadata keys. A seek on it reaches this
     * document's keys, ordered by symbol id.
     */
    private byte[] computeDocumentMetadataKeyPrefix(final DocumentImpl document) {
        final byte[] key = new byte[1 + DOCUMENT_FK_LENGTH];
        key[0] = KeyType.DOCUMENT.type;
        computeFk(document, key, 1);
        return key;
    }

    /**
     * The key id is the last field of both metadata layouts, so one method serves documents and
     * collections.
     */
    private static int extractKeyIdFromMetadataKey(final byte[] metadataKey) {
        return ByteConversion.byteToIntH(metadataKey, metadataKey.length - Integer.BYTES);
    }

    /**
     * The collection id goes at offset, the document id at offset + 4 and the resource type byte
     * at offset + 8. getDocument reads the same positions back.
     */
    private void computeFk(final DocumentImpl document, final byte[] dest, final int offset) {
        ByteConversion.intToByteH(document.getCollection().getId(), dest, offset);
        ByteConversion.intToByteH(document.getDocId(), dest, offset + Integer.BYTES);
        dest[offset + Integer.BYTES + Integer.BYTES] = document.getResourceType();
    }

    /**
     * 9 bytes: the type byte at 0, the collection id at 1 and the symbol id at 5.
     */
    private byte[] computeCollectionMetadataKey(final Collection collection, final int keyId) {
        final byte[] key = new byte[1 + COLLECTION_FK_LENGTH + 4];
        key[0] = KeyType.COLLECTION.type;
        computeFk(collection, key, 1);
        ByteConversion.intToByteH(keyId, key, 1 + COLLECTION_FK_LENGTH);
        return key;
    }

    /**
     * 5 bytes, the type byte and the collection id, shared by all of this collection's metadata
     * keys.
     */
    private byte[] computeCollectionMetadataKeyPrefix(final Collection collection) {
        final byte[] key = new byte[1 + COLLECTION_FK_LENGTH];
        key[0] = KeyType.COLLECTION.type;
        computeFk(collection, key, 1);
        return key;
    }

    private void computeFk(final Collection collection, final byte[] dest, final int offset) {
        ByteConversion.intToByteH(collection.getId(), dest, offset);
    }

    /**
     * 5 bytes. This is the start of every index key for one key name, whatever its value.
     */
    private byte[] computeMetadataIdxKeyPrefix(final KeyType keyType, final int keyId) {
        final byte[] idxKeyPrefix = new byte[1 + 4];
        idxKeyPrefix[0] = keyType.type;
        ByteConversion.intToByteH(keyId, idxKeyPrefix, 1);
        return idxKeyPrefix;
    }

    private byte[] computeMetadataIdxKey(final KeyType keyType, final int keyId, final String value) {
        final byte[] valueBytes = value.getBytes(UTF_8);
        return computeMetadataIdxKey(keyType, keyId, valueBytes);
    }

    /**
     * Example: the value "ab" gives 1 + 4 + 2 = 7 bytes, with the value copied from offset 5. An
     * empty value gives a 5-byte key equal to the prefix.
     */
    private byte[] computeMetadataIdxKey(final KeyType keyType, final int keyId, final byte[] value) {
        final byte[] idxKey = new byte[1 + Integer.BYTES + value.length];
        idxKey[0] = keyType.type;
        ByteConversion.intToByteH(keyId, idxKey, 1);
        System.arraycopy(value, 0, idxKey, 5, value.length);
        return idxKey;
    }

    private static Tuple2<String, String> getDocumentKeyValue(final DBBroker broker, final Txn transaction, final byte[] key,
            final byte[] value) throws IOException {
        return getKeyValue(broker, transaction, 1 + DOCUMENT_FK_LENGTH,
                key, value);
    }

    private static Tuple2<String, String> getCollectionKeyValue(final DBBroker broker, final Txn transaction, final byte[] key,
            final byte[] value) throws IOException {
        return getKeyValue(broker, transaction, 1 + COLLECTION_FK_LENGTH,
                key, value);
    }

    /**
     * keyOffset is where the symbol id starts (10 or 5). The name is looked up from the symbol
     * table, and the value bytes are decoded as UTF-8.
     */
    private static Tuple2<String, String> getKeyValue(final DBBroker broker, final Txn transaction, final int keyOffset,
            final byte[] key, final byte[] value) throws IOException {
        final int keyId = ByteConversion.byteToIntH(key, keyOffset);
        final String k = broker.getBrokerPool().getSymbols().getName(transaction, (short)keyId);
        final String v = new String(value, UTF_8);
        return new Tuple2<>(k, v);
    }

    /**
     * Decodes one FK at offset and resolves it to a live document. The result is null, with an
     * error logged, when either the document name or its collection cannot be found. A permission
     * failure comes out as IOException.
     */
    public static DocumentImpl getDocument(final DBBroker broker, final Txn transaction, final int offset,
            final byte[] value) throws IOException {
        final int collectionId = ByteConversion.byteToIntH(value, offset);
        final int documentId = ByteConversion.byteToIntH(value, offset + Integer.BYTES);
        final byte documentType = value[offset + Integer.BYTES + Integer.BYTES];

        final Optional<String> docName;
        try {
            docName = broker.getBrokerPool().getRocksCollectionStore()
                    .findDocumentName(transaction, collectionId, documentType, documentId);
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
        if (docName.isPresent()) {
            // getCollection reads the collection id from the same offset, because it is the first
            // 4 bytes of the document FK.
            final Optional<Collection> collection = Optional.ofNullable(getCollection(broker, transaction, offset, value));
            if (collection.isPresent()) {
                try {
                    return collection.get().getDocument(transaction, broker, XmldbURI.create(docName.get()));
                } catch (final PermissionDeniedException e) {
                    throw new IOException(e);
                }
            } else {
                LOG.error("Cannot locate Document id={} in Collection id={}, implies some sort of database inconsistency", documentId, collectionId);
                return null;
            }
        } else {
            LOG.error("Cannot locate Document id={} in Collection id={}, implies some sort of database inconsistency", documentId, collectionId);
            return null;
        }
    }

    /**
     * The 4 bytes at offset are taken as a collection id. The result is null when no URI is
     * recorded for that id.
     */
    public static Collection getCollection(final DBBroker broker, final Txn transaction, final int offset,
            final byte[] value) throws IOException {
        final Optional<String> collectionUri = broker.getBrokerPool().getRocksCollectionStore()
                .findCollection(transaction, ByteConversion.byteToIntH(value, offset));
        if (!collectionUri.isPresent()) {
            return null;
        }
        try {
            return broker.getCollection(transaction, XmldbURI.create(collectionUri.get()));
        } catch (final PermissionDeniedException e) {
            throw new IOException(e);
        }
    }
}

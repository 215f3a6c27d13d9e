package org.pelvilin.storage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

import javax.annotation.Nullable;

import org.pelvilin.EXistException;
import org.pelvilin.collections.Collection;
import org.pelvilin.collections.ImmutableCollectionData;
import org.pelvilin.collections.SharedCollection;
import org.pelvilin.collections.TxnLocalMutableCollection;
import org.pelvilin.collections.TxnLocalMutableCollectionData;
import org.pelvilin.dom.persistent.BinaryDocument;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.StoredNode;
import org.pelvilin.indexing.IndexController;
import org.pelvilin.indexing.StreamListener;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.security.Permission;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.security.Subject;
import org.pelvilin.storage.lock.Lock.LockMode;
import org.pelvilin.storage.rocks.DomKey;
import org.pelvilin.storage.rocks.RYOWIterator;
import org.pelvilin.storage.rocks.collection.RocksCollectionStore;
import org.pelvilin.storage.rocks.uuid.UUIDStoreException;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.Configuration;
import org.pelvilin.util.LockException;
import org.pelvilin.xmldb.XmldbURI;
import org.rocksdb.RocksDBException;

/**
 * Stand-in for the database engine's broker (the engine is not part of this storage layer): a
 * thread's access to the database on behalf of a subject. It reads collections from the collection
 * store, creates collections, and keeps documents: their nodes in the DOM store (a binary
 * document's content under the key of its document node), their entries in the collection store,
 * their media type in the metadata store (key "mimeType"), and their elements and attributes in
 * the structural index. Triggers are always enabled.
 */
public class DBBroker implements AutoCloseable {

    public enum PreserveType {
        DEFAULT
    }

    public static final String MIME_TYPE_KEY = "mimeType";

    private static final int DEFAULT_COLLECTION_MODE = 0755;
    private static final IndexSpec DEFAULT_INDEX_SPEC = new IndexSpec();

    private final BrokerPool pool;
    private final Deque<Subject> subjects = new ArrayDeque<>();
    private final IndexController indexController;

    DBBroker(final BrokerPool pool) {
        this.pool = pool;
        this.indexController = new IndexController(Collections.singletonList(pool.getStructuralIndex().getWorker(this)));
    }

    public BrokerPool getBrokerPool() {
        return pool;
    }

    /**
     * The subject that the latest getBroker call for this broker asked for.
     */
    public Subject getCurrentSubject() {
        return subjects.peek();
    }

    void pushSubject(final Subject subject) {
        subjects.push(subject);
    }

    /**
     * The transaction that the thread began last and has not closed yet, joined, or else a new
     * transaction.
     */
    public Txn continueOrBeginTransaction() {
        final Txn current = pool.getCurrentTransaction();
        return current != null ? current.join() : pool.beginTransaction();
    }

    /**
     * The collection stored under uri, as this transaction sees it, or null if there is none.
     */
    @Nullable
    public Collection getCollection(final Txn transaction, final XmldbURI uri) throws PermissionDeniedException {
        try {
            final byte[] data = pool.getRocksCollectionStore().loadRawCollectionData(transaction, uri);
            return data == null ? null : new SharedCollection(pool, ImmutableCollectionData.read(uri, data, pool.getSecurityManager()));
        } catch (final RocksDBException | IOException e) {
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    /**
     * As getCollection: collections are read per transaction, so none is locked.
     */
    @Nullable
    public Collection openCollection(final Txn transaction, final XmldbURI uri, final LockMode lockMode) throws PermissionDeniedException, LockException {
        return getCollection(transaction, uri);
    }

    /**
     * The collection at uri; if there is none it is created, with any missing ancestors, owned by
     * the current subject, who needs WRITE on the parent.
     */
    public Collection getOrCreateCollection(final Txn transaction, final XmldbURI uri) throws PermissionDeniedException, IOException {
        final Collection existing = getCollection(transaction, uri);
        if (existing != null) {
            return existing;
        }
        final Collection parent = XmldbURI.ROOT_COLLECTION_URI.equals(uri) ? null : getOrCreateCollection(transaction, uri.removeLastSegment());
        final RocksCollectionStore store = pool.getRocksCollectionStore();
        try {
            final Collection collection = new TxnLocalMutableCollection(pool, new TxnLocalMutableCollectionData(store.getNewCollectionId(transaction), uri,
                    pool.getUUIDGenerator().generate(), new Permission(getCurrentSubject(), DEFAULT_COLLECTION_MODE), System.currentTimeMillis()));
            if (parent != null) {
                parent.addCollection(this, collection);
                saveCollection(transaction, parent);
            }
            saveCollection(transaction, collection);
            return collection;
        } catch (final RocksDBException | UUIDStoreException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes the collection's entry, with its sub-collections and permissions, to the store.
     */
    public void saveCollection(final Txn transaction, final Collection collection) throws IOException {
        try {
            pool.getRocksCollectionStore().storeCollection(transaction, collection);
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    public Configuration getConfiguration() {
        return pool.getConfiguration();
    }

    /**
     * The database's default index configuration.
     */
    public IndexSpec getIndexConfiguration() {
        return DEFAULT_INDEX_SPEC;
    }

    public IndexController getIndexController() {
        return indexController;
    }

    public int getNextResourceId(final Txn transaction) throws EXistException, LockException {
        try {
            return pool.getRocksCollectionStore().getNewDocumentId(transaction);
        } catch (final RocksDBException e) {
            throw new EXistException(e);
        }
    }

    public boolean isTriggersEnabled() {
        return true;
    }

    /**
     * The default is not to preserve: a copy takes fresh metadata.
     */
    public boolean preserveOnCopy(final PreserveType preserve) {
        return false;
    }

    /**
     * Writes a node's record to the DOM store under its document's id and its node id.
     */
    public void storeNode(final Txn transaction, final StoredNode node) {
        try {
            transaction.getRdomBatch().put(transaction.getDomColumnFamily(),
                    DomKey.serialize(node.getOwnerDocument().getDocId(), node.getNodeId()), node.serialize(transaction));
        } catch (final RocksDBException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the document's entry to the collection store and its media type to the metadata
     * store; its nodes were stored while it was parsed.
     */
    public void storeXMLResource(final Txn transaction, final DocumentImpl doc) throws EXistException {
        try {
            pool.getRocksCollectionStore().storeDocument(transaction, doc);
            pool.getRocksMetadataStore().put(this, transaction, doc, MIME_TYPE_KEY, doc.getMimeType());
        } catch (final IOException | RocksDBException e) {
            throw new EXistException(e);
        }
    }

    public void storeBinaryResource(final Txn transaction, final BinaryDocument blob, final InputStream is) throws IOException {
        try {
            transaction.getRdomBatch().put(transaction.getDomColumnFamily(), DomKey.serialize(blob.getDocId(), NodeId.DOCUMENT_NODE), is.readAllBytes());
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    public void removeXMLResource(final Txn transaction, final DocumentImpl doc) throws PermissionDeniedException, IOException {
        removeXMLResource(transaction, doc, true);
    }

    /**
     * Removes the document's structural index entries, its nodes and its entry; with freeDocId
     * false its id is kept for the document's next version.
     */
    public void removeXMLResource(final Txn transaction, final DocumentImpl doc, final boolean freeDocId) throws PermissionDeniedException, IOException {
        indexController.getStreamListener(doc, StreamListener.ReindexMode.REMOVE_ALL_NODES);
        indexController.flush(transaction);
        try (final RYOWIterator iterator = new RYOWIterator(pool.getRocksDatabase().getRocksDb(), transaction, transaction.getDomColumnFamily())) {
            iterator.seek(DomKey.serialize(doc.getDocId(), NodeId.DOCUMENT_NODE));
            while (iterator.isValid() && DomKey.deserializeDocId(iterator.key(), 0) == doc.getDocId()) {
                transaction.getRdomBatch().delete(transaction.getDomColumnFamily(), iterator.key());
                iterator.next();
            }
            pool.getRocksCollectionStore().removeDocument(transaction, doc, freeDocId);
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    public void removeBinaryResource(final Txn transaction, final BinaryDocument blob) throws IOException {
        try {
            transaction.getRdomBatch().delete(transaction.getDomColumnFamily(), DomKey.serialize(blob.getDocId(), NodeId.DOCUMENT_NODE));
            pool.getRocksCollectionStore().removeDocument(transaction, blob, true);
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    public void removeResource(final Txn transaction, final DocumentImpl doc) throws PermissionDeniedException, IOException {
        if (doc.getResourceType() == DocumentImpl.BINARY_FILE) {
            removeBinaryResource(transaction, (BinaryDocument) doc);
        } else {
            removeXMLResource(transaction, doc);
        }
    }

    /**
     * Writes what the index workers collected for the document being stored.
     */
    public void flush(final Txn transaction) throws EXistException {
        try {
            indexController.flush(transaction);
        } catch (final IOException e) {
            throw new EXistException(e);
        }
    }

    /**
     * The store writes a transaction's changes when it commits, so nothing is buffered to sync.
     */
    public void sync(final Txn transaction, final int syncEvent) {
    }

    /**
     * Ends the indexing of the document that was stored.
     */
    public void closeDocument() {
        indexController.reset();
    }

    /**
     * Ends the latest getBroker call; the thread's broker is released with the last one.
     */
    @Override
    public void close() {
        subjects.pop();
        if (subjects.isEmpty()) {
            pool.releaseBroker(this);
        }
    }
}

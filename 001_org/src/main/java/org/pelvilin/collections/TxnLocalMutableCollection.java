/*
 * Keeps a transaction-local, changeable view of one collection: its sub-collection names, its
 * documents keyed by the last segment of their file name, its permission, id, UUID and creation
 * time, all held in one TxnLocalMutableCollectionData object that every method reads and updates.
 * Most public operations first check the collection's permission for the broker's current subject,
 * then work on the documents map or the sub-collection names. XML stores run in two calls:
 * validateXMLResource takes a document write lock, checks UUIDs and permissions, fires
 * before-triggers and returns an IndexInfo that carries the lock; store then parses again, writes
 * through the broker and closes that lock.
 */
package org.pelvilin.collections;

import com.evolvedbinary.j8fu.function.Consumer2E;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterators;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

import org.apache.commons.io.input.UnsynchronizedByteArrayInputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pelvilin.Database;
import org.pelvilin.EXistException;
import org.pelvilin.Indexer;
import org.pelvilin.collections.triggers.DocumentTriggers;
import org.pelvilin.collections.triggers.TriggerException;
import org.pelvilin.dom.QName;
import org.pelvilin.dom.persistent.BinaryDocument;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.DocumentSet;
import org.pelvilin.dom.persistent.LockedDocument;
import org.pelvilin.dom.persistent.MutableDocumentSet;
import org.pelvilin.indexing.IndexController;
import org.pelvilin.indexing.StreamListener;
import org.pelvilin.security.Account;
import org.pelvilin.security.Permission;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.security.PermissionFactory;
import org.pelvilin.security.Subject;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.GeneralRangeIndexSpec;
import org.pelvilin.storage.IndexSpec;
import org.pelvilin.storage.NodePath;
import org.pelvilin.storage.QNameRangeIndexSpec;
import org.pelvilin.storage.io.VariableByteOutputStream;
import org.pelvilin.storage.lock.EnsureLocked;
import org.pelvilin.storage.lock.Lock;
import org.pelvilin.storage.lock.LockManager;
import org.pelvilin.storage.lock.LockedDocumentMap;
import org.pelvilin.storage.lock.ManagedDocumentLock;
import org.pelvilin.storage.rocks.uuid.UUIDConflictException;
import org.pelvilin.storage.sync.Sync;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.Configuration;
import org.pelvilin.util.LockException;
import org.pelvilin.util.MimeType;
import org.pelvilin.util.XMLReaderObjectFactory;
import org.pelvilin.util.io.CloseShieldInputSource;
import org.pelvilin.util.serializer.DOMStreamer;
import org.pelvilin.xmldb.XmldbURI;
import org.rocksdb.RocksDBException;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Collection backed by a TxnLocalMutableCollectionData held by reference, so every change made
 * here lands in that shared data object. Instances compare, hash and order by the numeric
 * collection id alone, and close() releases nothing. Calls must not overlap, since no method
 * synchronizes on the maps or the name collection.
 */
@NotThreadSafe
public class TxnLocalMutableCollection implements Collection {

    private static final Logger LOG = LogManager.getLogger(TxnLocalMutableCollection.class);
    /**
     * Single source of state for this collection; setPath, addDocument, removeCollection and the
     * remove methods all mutate it in place rather than through a copy.
     */
    private final TxnLocalMutableCollectionData txnLocalMutableCollectionData;

    /**
     * Built lazily by getMetadata on first request and then reused for the life of this instance.
     */
    @Deprecated private CollectionMetadata collectionMetadata = null;

    /**
     * Document locks are requested from this manager keyed by full document URI, such as the
     * collection URI plus "a.xml".
     */
    private final LockManager lockManager;

    /**
     * The data object is stored as given, not copied, so later changes made through this instance
     * are visible to anything else holding the same data.
     */
    public TxnLocalMutableCollection(final BrokerPool pool, final TxnLocalMutableCollectionData txnLocalMutableCollectionData) {
        this.lockManager = pool.getLockManager();

        this.txnLocalMutableCollectionData = txnLocalMutableCollectionData;
    }

    @Override
    public void setPath(XmldbURI path) {
        // Same as setPath(path, true) except that this collection is not handed to the data
        // object, so only this collection's URI is set.
        setPath(path, false);
    }

    @Override
    public void setPath(XmldbURI path, boolean updateChildren) {
        // Normalises the URI to its collection-path form before storing it.
        path = path.toCollectionPathURI();
        // Hands this collection to the data object only when updateChildren is true; otherwise it
        // passes null.
        txnLocalMutableCollectionData.setURI(path, updateChildren ? this : null);
    }

    /**
     * Add a Collection to the internal list of Collections contained in this Collection.
     *
     * @param broker The DBBroker instance
     * @param child The subcollection to add
     */
    @Override
    public void addCollection(final DBBroker broker, final Collection child) throws PermissionDeniedException {
        // Adding a child changes this collection's listing, so WRITE on this collection is
        // required; the child's own permission is not consulted.
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission to write to Collection denied for " + getURI());
        }

        // Only the last segment is kept, so a child at /db/a/b is recorded as "b"; readers such as
        // getEntries rebuild the full URI by appending it to this collection's URI.
        final XmldbURI childName = child.getURI().lastSegment();
        txnLocalMutableCollectionData.getSubCollections().add(childName);
    }

    /**
     * Returns a listing of the resources and sub-collections contained in this Collection.
     *
     * @param broker The DBBroker instance
     * @param transaction The transaction
     * @return details of the collection entries
     */
    @Override
    public List<CollectionEntry> getEntries(final DBBroker broker, final Txn transaction) throws PermissionDeniedException, LockException, IOException {
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI());
        }

        // Pre-sizes the result so it never grows; with 2 sub-collections and 3 documents the list
        // starts with capacity 5.
        int len = 0;
        Iterator<XmldbURI> subCollectionIterator = null;
        // Either container may be absent; a null field means "none" and simply contributes nothing
        // to the listing.
        if (txnLocalMutableCollectionData.subCollections != null) {
            len += txnLocalMutableCollectionData.subCollections.size();
            subCollectionIterator = txnLocalMutableCollectionData.subCollections.iterator();
        }

        Iterator<? extends DocumentImpl> documentIterator = null;
        if (txnLocalMutableCollectionData.documents != null) {
            len += txnLocalMutableCollectionData.documents.size();
            documentIterator = txnLocalMutableCollectionData.documents.values().iterator();
        }

        final List<CollectionEntry> list = new ArrayList<>(len);

        if (subCollectionIterator != null) {
            while (subCollectionIterator.hasNext()) {
                // Rebuilds the child's full URI from the stored name, for example /db/a plus "b"
                // gives /db/a/b.
                final XmldbURI subCollectionURI = getURI().append(subCollectionIterator.next());
                final CollectionEntry entry = new SubCollectionEntry(broker.getBrokerPool().getSecurityManager(), subCollectionURI);
                // Each entry loads its own metadata here, so a failure on any one child aborts the
                // whole listing with the thrown exception.
                entry.readMetadata(broker, transaction);
                list.add(entry);
            }
        }
        // Documents follow all sub-collections, in the iteration order of the documents map.
        if (documentIterator != null) {
            while (documentIterator.hasNext()) {
                final DocumentImpl document = documentIterator.next();
                final CollectionEntry entry = new DocumentEntry(transaction, document);
                entry.readMetadata(broker, transaction);
                list.add(entry);
            }
            // Both paths return the same list; the early return changes nothing.
            return list;
        }
        return list;
    }

    /**
     * Returns a document entry for a sub-collection of this Collection.
     *
     * @param broker The DBBroker instance
     * @param transaction    The current transaction
     * @param name Name of the resource
     * @return a document entry for a sub-collection
     */
    @Override
    public CollectionEntry getChildCollectionEntry(final DBBroker broker, final Txn transaction, final String name) throws PermissionDeniedException, LockException, IOException {
        final XmldbURI uri = this.getURI();
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + uri);
        }

        // The name is wrapped in an XmldbURI to test membership, so it must be a bare child name
        // such as "b"; an unknown name yields null rather than an exception.
        if(txnLocalMutableCollectionData.subCollections == null || !txnLocalMutableCollectionData.subCollections.contains(XmldbURI.create(name))) {
            return null;
        }
        final XmldbURI subCollectionURI = uri.append(name);
        final CollectionEntry entry = new SubCollectionEntry(broker.getBrokerPool().getSecurityManager(), subCollectionURI);
        // Metadata is read for the child collection entry before it is returned.
        entry.readMetadata(broker, transaction);
        return entry;
    }

    /**
     * Returns a document entry for a document in this Collection.
     *
     * @param broker The DBBroker instance
     * @param transaction    The current transaction
     * @param name Name of the resource
     * @return a document entry for a document
     */
    @Override
    public CollectionEntry getResourceEntry(final DBBroker broker, final Txn transaction, final String name) throws PermissionDeniedException, LockException, IOException {
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI());
        }

        // A collection that has never held a document has no map at all, which is treated the same
        // as "not found".
        if (txnLocalMutableCollectionData.getDocuments() == null) {
            return null;
        }

        // The name is used directly as the map key, so callers pass the document's file name such
        // as "a.xml", not a full path.
        final DocumentImpl doc = txnLocalMutableCollectionData.getDocuments().get(name);
        if (doc == null) {
            return null;
        }

        // The read lock covers only the metadata read; the try block releases it as soon as the
        // entry is returned or an exception leaves.
        try (final ManagedDocumentLock docLock = lockManager.acquireDocumentReadLock(doc.getURI())) {
            final CollectionEntry entry = new DocumentEntry(transaction, doc);
            entry.readMetadata(broker, transaction);
            return entry;
        }
    }

    @Override
    public boolean isTempCollection() {
        // Exact comparison of the raw path, so only the collection at /db/system/temp itself
        // matches, not anything below it.
        return getURI().getRawCollectionPath().equals("/db/system/temp");
    }

    /**
     * Add a document to the internal list of documents.
     *
     * @param broker The broker instance
     * @param doc The document
     */
    @Override
    public void addDocument(final Txn transaction, final DBBroker broker, final DocumentImpl doc) throws PermissionDeniedException, LockException {
        // The transaction is not used; a null old document makes the private overload demand WRITE
        // on this collection.
        addDocument(broker, doc, null);
    }

    /**
     * For a new name the collection must grant WRITE. For an overwrite, the old document must
     * grant WRITE instead, unless the subject owns it. The map is keyed by the file's last segment, so a second document with
     * the same name replaces the first.
     */
    private void addDocument(final DBBroker broker, final DocumentImpl doc, final DocumentImpl oldDoc) throws PermissionDeniedException, LockException {
        if (oldDoc == null) {
            if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.WRITE)) {
                throw new PermissionDeniedException("Permission to write to Collection denied for " + getURI());
            }
        } else {
            // The owner of the replaced document may always overwrite it; anyone else needs WRITE
            // on that document, and the collection's permission is not checked on this path.
            if (oldDoc.getPermissions().getOwner().getId() != broker.getCurrentSubject().getId()
                    && !oldDoc.getPermissions().validate(broker.getCurrentSubject(), Permission.WRITE)) {
                throw new PermissionDeniedException("Permission to overwrite document denied for: " + oldDoc.getURI());
            }
        }

        // The write lock on the new document's URI is held only while the map is updated and is
        // released when the try block ends.
        try(final ManagedDocumentLock docLock = lockManager.acquireDocumentWriteLock(doc.getURI())) {
            // The map is created lazily on the first add; a linked map keeps documents in
            // insertion order.
            if(this.txnLocalMutableCollectionData.getDocuments() == null) {
                this.txnLocalMutableCollectionData.setDocuments(new Object2ObjectLinkedOpenHashMap<>());
            }
            // Keyed by the last segment, for example "a.xml"; put replaces any earlier document
            // under that key.
            this.txnLocalMutableCollectionData.getDocuments().put(doc.getFileURI().lastSegmentString(), doc);
        }
    }

    @Override
    public void unlinkDocument(final DBBroker broker, final DocumentImpl doc) throws PermissionDeniedException {
        // Only WRITE on the collection is checked; the document's own permission does not matter
        // here.
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission denied to remove document from collection: " + getURI());
        }

        if (txnLocalMutableCollectionData.getDocuments() == null) {
            return;
        }

        // Removes just the map entry; no trigger fires and no broker call is made, so stored
        // content is left to the caller.
        txnLocalMutableCollectionData.getDocuments().remove(doc.getFileURI().lastSegmentString());
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<XmldbURI> collectionIterator(final DBBroker broker) throws PermissionDeniedException {
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission to list sub-collections denied on " + getURI());
        } else if (txnLocalMutableCollectionData.subCollections == null) {
            // A shared empty iterator stands in for a collection that has no sub-collection names.
            return ObjectIterators.EMPTY_ITERATOR;
        }
        // The iterator walks the live collection of names, so adding or removing children while it
        // is in use changes what it sees.
        return txnLocalMutableCollectionData.getSubCollections().iterator();
    }

    @Override
    public Iterator<XmldbURI> collectionIteratorNoLock(final DBBroker broker) throws PermissionDeniedException {
        // No separate lock-free path exists; this runs the same READ check as collectionIterator.
        return collectionIterator(broker);
    }

    @Override
    public List<Collection> getDescendants(final DBBroker broker, final Txn transaction, final Subject user) throws PermissionDeniedException {
        // The broker's current subject must be able to read this collection or the call fails.
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission to list sub-collections denied on " + getURI());
        }
        // The separate user argument is also checked for READ, but a failure there returns an
        // empty list instead of throwing.
        if (txnLocalMutableCollectionData.subCollections == null || !txnLocalMutableCollectionData.getPermission().validate(user, Permission.READ)) {
            return Collections.emptyList();
        }
        final List<Collection> list = new ArrayList<>(txnLocalMutableCollectionData.getSubCollections().size());
        final Iterator<XmldbURI> it = txnLocalMutableCollectionData.getSubCollections().iterator();
        final XmldbURI uri = getURI();
        while (it.hasNext()) {
            final XmldbURI childName = it.next();
            // Each child is fetched from the broker by full URI, so the result holds the broker's
            // collection objects, not anything built here.
            final Collection child = broker.getCollection(transaction, uri.append(childName));
            assert(child != null);
            list.add(child);
            // Depth-first, parent before descendants: for children b (with child c) and d, the
            // list becomes b, c, d.
            if (child.getChildCollectionCount(broker) > 0) {
                list.addAll(child.getDescendants(broker, transaction, user));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public MutableDocumentSet allDocs(final DBBroker broker, final Txn transaction, final MutableDocumentSet docs, final boolean recursive) throws LockException, PermissionDeniedException {
        // A null lockMap is passed on because the five-argument form never uses it for its own
        // documents.
        return allDocs(broker, transaction, docs, recursive, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public MutableDocumentSet allDocs(final DBBroker broker, final Txn transaction, final MutableDocumentSet docs, final boolean recursive, final LockedDocumentMap lockMap) throws LockException, PermissionDeniedException {

        // Sub-collection names are copied into an array of full URIs before recursion, so the loop
        // does not iterate the live name collection while children are opened.
        XmldbURI subColls[] = null;
        // Without READ on this collection, its documents and children are skipped silently and
        // docs comes back unchanged; nothing is thrown.
        if (txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            // This getDocuments repeats the READ check that has just passed and adds every
            // readable document to docs.
            getDocuments(broker, docs);

            final XmldbURI uri = getURI();
            if (txnLocalMutableCollectionData.subCollections != null) {

                subColls = txnLocalMutableCollectionData.subCollections.stream()
                        .map(uri::appendInternal)
                        .toArray(XmldbURI[]::new);
            }
        }

        // Stops when not recursive, or when nothing was collected, either because there are no
        // children or READ was denied.
        if (!(recursive && subColls != null)) {
            return docs;
        }

        for (final XmldbURI subCol : subColls) {

            // Children are opened without a collection lock, and the try block closes each one
            // before the next is opened.
            try (final Collection child = broker.openCollection(transaction, subCol, Lock.LockMode.NO_LOCK)) {
                // A child the broker cannot find is skipped.
                if (child != null) {
                    child.allDocs(broker, transaction, docs, recursive, lockMap);
                }
            } catch (final PermissionDeniedException pde) {
                // ignore
            }
        }

        return docs;
    }

    @Override
    public DocumentSet allDocs(final DBBroker broker, final Txn transaction, final MutableDocumentSet docs, final boolean recursive, final LockedDocumentMap lockMap, final Lock.LockMode lockType) throws LockException, PermissionDeniedException {

        XmldbURI subColls[] = null;
        if (txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            // Unlike the overload above, documents are locked according to lockType and recorded
            // in lockMap.
            getDocuments(broker, docs, lockMap, lockType);

            final XmldbURI uri = getURI();
            if (txnLocalMutableCollectionData.subCollections != null) {
                subColls = txnLocalMutableCollectionData.subCollections.stream()
                        .map(uri::appendInternal)
                        .toArray(XmldbURI[]::new);
            }
        }

        if (!(recursive && subColls != null)) {
            return docs;
        }

        for (final XmldbURI subCol : subColls) {
            try (final Collection child = broker.openCollection(transaction, subCol, Lock.LockMode.NO_LOCK)) {
                if (child != null) {
                    child.allDocs(broker, transaction, docs, recursive, lockMap, lockType);
                }
            } catch (final PermissionDeniedException pde) {
                // ignore
            } catch (final LockException e) {
                throw new PermissionDeniedException(e);
            }
        }
        return docs;
    }

    @SuppressWarnings("unchecked")
    @Override
    public DocumentSet getDocuments(final DBBroker broker, final MutableDocumentSet docs) throws PermissionDeniedException {
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI());
        }

        // With no documents map the collection itself is not added to docs either.
        if (txnLocalMutableCollectionData.getDocuments() != null) {
            final Iterator<DocumentImpl> documentIterator = txnLocalMutableCollectionData.getDocuments().values().iterator();
            docs.addCollection(this);
            addDocumentsToSet(broker, documentIterator, docs);
        }
        return docs;
    }

    @Override
    public DocumentSet getDocumentsNoLock(final DBBroker broker, final MutableDocumentSet docs) {
        // No collection READ check is made here, and the collection is added to docs even when it
        // holds no documents; each document is still read-locked briefly and READ-checked by the
        // helper.
        docs.addCollection(this);
        addDocumentsToSet(broker, iterator(broker), docs);
        return docs;
    }

    @SuppressWarnings("unchecked")
    @Override
    public DocumentSet getDocuments(final DBBroker broker, final MutableDocumentSet docs, final LockedDocumentMap lockMap, final Lock.LockMode lockType) throws LockException, PermissionDeniedException {
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI());
        }

        // Same flow as the two-argument getDocuments, but documents are locked and tracked in
        // lockMap.
        if (txnLocalMutableCollectionData.getDocuments() != null) {
            final Iterator<DocumentImpl> documentIterator = txnLocalMutableCollectionData.getDocuments().values().iterator();
            docs.addCollection(this);
            addDocumentsToSet(broker, documentIterator, docs, lockMap, lockType);
        }
        return docs;
    }

    @SuppressWarnings("unchecked")
    private void addDocumentsToSet(final DBBroker broker, final Iterator<DocumentImpl> documentIterator, final MutableDocumentSet docs, final LockedDocumentMap lockMap, final Lock.LockMode lockType) throws LockException {
        // A read lock needs READ on each document; WRITE_LOCK and any other mode, including no
        // lock, need WRITE.
        int requiredPermission;
        if (lockType == Lock.LockMode.READ_LOCK) {
            requiredPermission = Permission.READ;
        } else {
            requiredPermission = Permission.WRITE;
        }

        ManagedDocumentLock documentLock;
        while (documentIterator.hasNext()) {
            final DocumentImpl doc = documentIterator.next();
            // Documents the subject may not access are skipped silently rather than failing the
            // call.
            if (doc.getPermissions().validate(broker.getCurrentSubject(), requiredPermission)) {
                // Locks taken here are not closed in this method; each one is handed to lockMap
                // inside a LockedDocument together with its document.
                switch (lockType) {
                    case READ_LOCK: {
                        documentLock = lockManager.acquireDocumentReadLock(doc.getURI());
                        break;
                    }
                    case WRITE_LOCK: {
                        documentLock = lockManager.acquireDocumentWriteLock(doc.getURI());
                        break;
                    }
                    // Any other mode gets an unlocked placeholder so every lockMap entry has the
                    // same shape.
                    default:
                        documentLock = ManagedDocumentLock.notLocked(doc.getURI());
                }
                docs.add(doc);
                // If a later acquire throws LockException, the locks already added to lockMap stay
                // there.
                lockMap.add(new LockedDocument(documentLock, doc));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void addDocumentsToSet(final DBBroker broker, final Iterator<DocumentImpl> documentIterator, final MutableDocumentSet docs) {
        while (documentIterator.hasNext()) {
            final DocumentImpl doc = documentIterator.next();
            // Each document is read-locked only for its permission check; the lock is released
            // before the next document is visited.
            try (final ManagedDocumentLock lockedDoc = lockManager.acquireDocumentReadLock(doc.getURI())) {
                if (doc.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                    docs.add(doc);
                }
            } catch (final LockException e) {
                LOG.error(e.getMessage(), e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(@EnsureLocked(mode = Lock.LockMode.READ_LOCK) final Collection other) {
        // Ordering is by numeric id only; a null argument throws NullPointerException instead of
        // sorting first or last.
        Objects.requireNonNull(other);
        return Integer.compare(txnLocalMutableCollectionData.getId(), other.getId());
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(@Nullable @EnsureLocked(mode = Lock.LockMode.READ_LOCK) final Object obj) {
        // Any Collection with the same id counts as equal, even another implementation class.
        if (obj == null || !(obj instanceof Collection)) {
            return false;
        }
        // Equality uses the same id as hashCode and compareTo, so all three agree.
        return txnLocalMutableCollectionData.getId() == ((Collection) obj).getId();
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(txnLocalMutableCollectionData.getId());
    }

    @Override
    public int getMemorySize() {
        // Reports the weight computed by the data object; nothing is measured here.
        return txnLocalMutableCollectionData.getMemoryWeight();
    }

    @Override
    public int getMemorySizeNoLock() {
        return getMemorySize();
    }

    @Override
    public int getChildCollectionCount(final DBBroker broker) throws PermissionDeniedException {
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI());
        }
        // A missing name collection counts as zero children.
        if (txnLocalMutableCollectionData.subCollections == null) {
            return 0;
        }
        return txnLocalMutableCollectionData.subCollections.size();
    }

    @Override
    public boolean isEmpty(final DBBroker broker) throws PermissionDeniedException {
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI());
        }

        // Empty only when both parts are missing or empty; one sub-collection and no documents, or
        // no children and one document, both give false.
        if ((txnLocalMutableCollectionData.subCollections == null || txnLocalMutableCollectionData.subCollections.isEmpty()) &&
                (txnLocalMutableCollectionData.documents == null || txnLocalMutableCollectionData.documents.isEmpty())) {
            return true;
        }
        return false;
    }

    /**
     * @param transaction
     * @param broker
     * @param name
     * @return the document or null if it could not be found
     * @throws PermissionDeniedException if the document could be found, but
     * permission was denied
     */
    @Override
    public @Nullable DocumentImpl getDocument(final Txn transaction, final DBBroker broker, final XmldbURI name) throws PermissionDeniedException {
        // No collection-level READ check; only the found document's own READ permission is checked
        // below.
        if (txnLocalMutableCollectionData.getDocuments() == null) {
            return null;
        }

        // Only the last segment is used, so a full path such as /db/x/a.xml and the bare name
        // a.xml find the same entry.
        final DocumentImpl document = txnLocalMutableCollectionData.getDocuments().get(name.lastSegmentString());
        if (document == null) {
            return null;
        } else if (!document.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read document: " + name.toString());
        }
        return document;
    }

    @Override
    public @Nullable LockedDocument getDocumentWithLock(final Txn transaction, final DBBroker broker, final XmldbURI name) throws LockException, PermissionDeniedException {
        // Defaults to a read lock.
        return getDocumentWithLock(transaction, broker, name, Lock.LockMode.READ_LOCK);
    }

    @Override
    public @Nullable LockedDocument getDocumentWithLock(final Txn transaction, final DBBroker broker, final XmldbURI name, final Lock.LockMode lockMode) throws LockException, PermissionDeniedException {
        if (txnLocalMutableCollectionData.getDocuments() == null) {
            return null;
        }

        // The lock is taken before the lookup; doUnlock stays true on every path except success,
        // so finally releases it on a missing document or a denied permission, and on success
        // ownership passes to the returned LockedDocument.
        ManagedDocumentLock documentLock;
        Runnable unlockFn = null;
        boolean doUnlock = true;
        try {
            switch (lockMode) {
                case READ_LOCK: {
                    // The lock URI is rebuilt from this collection's URI plus the name's last
                    // segment, so it matches the URI addDocument locks for the same file.
                    documentLock = lockManager.acquireDocumentReadLock(getURI().append(name.lastSegment()));
                    unlockFn = documentLock::close;
                    break;
                }
                case WRITE_LOCK: {
                    documentLock = lockManager.acquireDocumentWriteLock(getURI().append(name.lastSegment()));
                    unlockFn = documentLock::close;
                    break;
                }
                default:
                    // For modes other than read and write, an unlocked placeholder is returned and
                    // the release step does nothing.
                    documentLock = ManagedDocumentLock.notLocked(getURI().append(name.lastSegment()));
                    unlockFn = () -> {
                    }; // noop
            }

            // The map was found non-null above, so the field is read directly.
            final DocumentImpl document = txnLocalMutableCollectionData.documents.get(name.lastSegmentString());
            if (document == null) {
                return null;
            }

            if (!document.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read document: " + name.toString());
            }

            doUnlock = false;
            return new LockedDocument(documentLock, document);
        } finally {
            // If acquiring the lock itself throws, unlockFn is still null and nothing is released.
            if (doUnlock && unlockFn != null) {
                unlockFn.run();
            }
        }
    }

    @Override
    public @Nullable DocumentImpl getDocumentNoLock(final Txn transaction, final DBBroker broker, final String rawPath) throws PermissionDeniedException {
        if (txnLocalMutableCollectionData.getDocuments() == null) {
            return null;
        }

        // rawPath is used as the key unchanged; keys written by addDocument are last segments, so
        // only a bare name like "a.xml" can match one of those.
        final DocumentImpl document = txnLocalMutableCollectionData.getDocuments().get(rawPath);
        // A missing document returns null without a permission check; only a found one must be
        // readable.
        if (document != null && !document.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read document: " + rawPath);
        }
        return document;
    }

    @Override
    public int getDocumentCount(final DBBroker broker) throws PermissionDeniedException {
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI());
        }

        // No documents map means zero documents.
        if (txnLocalMutableCollectionData.getDocuments() == null) {
            return 0;
        }
        return txnLocalMutableCollectionData.getDocuments().size();
    }

    @Override
    public int getDocumentCountNoLock(final DBBroker broker) throws PermissionDeniedException {
        // Same READ check and count as getDocumentCount.
        return getDocumentCount(broker);
    }

    @Override
    public int getId() {
        return txnLocalMutableCollectionData.getId();
    }

    @Override
    public UUID getUuid() {
        return txnLocalMutableCollectionData.getUuid();
    }

    @Override
    public XmldbURI getURI() {
        return txnLocalMutableCollectionData.getURI();
    }

    @Override
    public XmldbURI getParentURI() {
        final XmldbURI p = getURI();
        // The root collection has no parent and yields null; otherwise the last segment is
        // dropped, so /db/a/b gives /db/a.
        if (XmldbURI.ROOT_COLLECTION_URI.equals(p)) {
            return null;
        }
        return p.removeLastSegment();
    }

    @Override
    public Permission getPermissions() {
        return txnLocalMutableCollectionData.getPermission();
    }

    @Override
    public Permission getPermissionsNoLock() {
        return getPermissions();
    }

    @Override
    @Deprecated
    public CollectionMetadata getMetadata() {
        // Created on first call and cached, so later calls return the same object.
        if (collectionMetadata == null) {
            this.collectionMetadata = new CollectionMetadata(this);
        }
        return collectionMetadata;
    }

    @Override
    public boolean hasDocument(final DBBroker broker, final XmldbURI name) throws PermissionDeniedException {
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI());
        }

        if (txnLocalMutableCollectionData.getDocuments() == null) {
            return false;
        }

        // Only the last segment of name is compared against the map keys.
        return txnLocalMutableCollectionData.getDocuments().containsKey(name.lastSegmentString());
    }

    @Override
    public boolean hasChildCollection(final DBBroker broker, final XmldbURI name) throws PermissionDeniedException {
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI());
        }

        if (txnLocalMutableCollectionData.subCollections == null) {
            return false;
        }

        // Unlike hasDocument, the name is compared as given, so callers pass the child's bare name
        // such as "b", not a full path.
        return txnLocalMutableCollectionData.getSubCollections().contains(name);
    }

    @Override
    public boolean hasChildCollectionNoLock(final DBBroker broker, final XmldbURI name) throws PermissionDeniedException {
        // Same READ check and lookup as hasChildCollection.
        return hasChildCollection(broker, name);
    }

    @Override
    public Iterator<DocumentImpl> iterator(final DBBroker broker) {
        // Returns the shared empty iterator when no documents map exists; otherwise a live view
        // over the map's values.
        if (txnLocalMutableCollectionData.getDocuments() == null) {
            return ObjectIterators.EMPTY_ITERATOR;
        }
        return txnLocalMutableCollectionData.getDocuments().values().iterator();
    }

    @Override
    public Iterator<DocumentImpl> iteratorNoLock(final DBBroker broker) {
        return iterator(broker);
    }

    /**
     * Nothing is held by this instance that needs releasing.
     */
    @Override
    public void close() {
    }

    @Override
    public void serialize(final Txn transaction, final VariableByteOutputStream os) throws IOException, LockException {
        // Field order is fixed: snapshot sequence number, id, UUID, sub-collection count, each
        // name, permission, then creation time; anything that reads this back must use the same
        // order. Documents are not written.
        os.writeLong(transaction.getRdomSnapshot().getSequenceNumber());
        os.writeInt(txnLocalMutableCollectionData.getId());
        os.writeUuid(txnLocalMutableCollectionData.getUuid());
        if (txnLocalMutableCollectionData.subCollections != null) {
            os.writeInt(txnLocalMutableCollectionData.subCollections.size());
            for (final XmldbURI xmldbURI : txnLocalMutableCollectionData.subCollections) {
                os.writeUTF(xmldbURI.toString());
            }
        } else {
            // A missing name collection is written as a count of 0, the same as an empty one.
            os.writeInt(0);
        }
        txnLocalMutableCollectionData.getPermission().write(os);
        os.writeLong(txnLocalMutableCollectionData.getCreated());
    }

    @Override
    public void removeCollection(final DBBroker broker, final XmldbURI name) throws LockException, PermissionDeniedException {
        // Requires WRITE on this collection, even though the exception message speaks of reading.
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI());
        }

        if (txnLocalMutableCollectionData.subCollections == null) {
            return;
        }
        // Only the child name is dropped from this collection; the child collection's own contents
        // are not touched here.
        txnLocalMutableCollectionData.subCollections.remove(name);
    }

    @Override
    public void removeResource(final Txn transaction, final DBBroker broker, final DocumentImpl doc) throws PermissionDeniedException, LockException, IOException, TriggerException {
        // Ownership is checked by comparing collection ids, not URIs.
        if (doc.getCollection().getId() != getId()) {
            throw new IOException("Document '" + doc.getURI() + "' does not belong to Collection '" + getURI() + "'.");
        }
        // Binary resources take the document-object path, and all other types are removed by file
        // name as XML.
        if (doc.getResourceType() == DocumentImpl.BINARY_FILE) {
            removeBinaryResource(transaction, broker, doc);
        } else {
            removeXMLResource(transaction, broker, doc.getFileURI());
        }
    }

    @Override
    public void removeXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI name) throws PermissionDeniedException, TriggerException, LockException, IOException {
        final XmldbURI uri = this.getURI();
        // Removing a document needs WRITE on the collection; the document's own permission is not
        // consulted in this method.
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission denied to write collection: " + uri);
        }
        if (txnLocalMutableCollectionData.getDocuments() == null) {
            return;
        }
        final BrokerPool db = broker.getBrokerPool();

        final XmldbURI docUri = uri.append(name.lastSegment());
        // The write lock is held across the before-trigger, storage removal, map update and
        // after-trigger, so no other lock-taker sees a half-removed document.
        try (final ManagedDocumentLock docUpdateLock = lockManager.acquireDocumentWriteLock(docUri)) {

            final DocumentImpl doc = txnLocalMutableCollectionData.getDocuments().get(name.lastSegmentString());
            if (doc == null) {
                return;
            }

            // The job is registered only after the document is found, and the inner finally ends
            // it even when a trigger or removal throws.
            db.getProcessMonitor().startJob("remove XML resource", name);
            try {
                boolean useTriggers = broker.isTriggersEnabled();
                // if were are removing the collection configuration then triggers must be disabled
                if (CollectionConfiguration.DEFAULT_COLLECTION_CONFIG_FILE_URI.equals(name)) {
                    useTriggers = false;
                    final CollectionConfigurationManager confMgr = broker.getBrokerPool().getConfigurationManager();
                    if (confMgr != null) {
                        confMgr.invalidate(uri, broker.getBrokerPool());
                    }
                }

                // Triggers are built with a null configuration when they are disabled or when the
                // configuration file itself is being removed.
                final DocumentTriggers trigger = new DocumentTriggers(broker, transaction, null, this, useTriggers ? getConfiguration(broker) : null);
                // An exception from the before-trigger leaves the document both in storage and in
                // the map, since both removals come after it.
                trigger.beforeDeleteDocument(broker, transaction, doc);
                broker.removeXMLResource(transaction, doc);
                // The map entry is removed only after the broker has removed the stored resource.
                txnLocalMutableCollectionData.getDocuments().remove(name.lastSegmentString());

                trigger.afterDeleteDocument(broker, transaction, docUri, doc.getUuid());
                broker.getBrokerPool().getNotificationService().notifyUpdate(doc, 2);
            } finally {
                broker.getBrokerPool().getProcessMonitor().endJob();
            }
        }
    }

    @Override
    public void removeBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI name) throws PermissionDeniedException, LockException, TriggerException {
        final XmldbURI uri = this.getURI();
        // Collection WRITE is checked before anything else, then READ on the document further
        // below.
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission denied to write collection: " + uri);
        }
        if (txnLocalMutableCollectionData.getDocuments() == null) {
            return;
        }
        final BrokerPool db = broker.getBrokerPool();
        // The job starts before the lock is requested, so the finally block ends it even when
        // locking fails.
        db.getProcessMonitor().startJob("remove binary resource", name.lastSegment());

        try (final ManagedDocumentLock docLock = lockManager.acquireDocumentWriteLock(uri.append(name.lastSegment()))){

            final DocumentImpl document = txnLocalMutableCollectionData.getDocuments().get(name.lastSegmentString());
            if (document == null) {
                return;
            } else if (!document.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read document: " + name.toString());
            }
            // A non-binary document under that name is left alone without an error.
            if (!(document instanceof BinaryDocument)) {
                return;
            }

            removeBinaryResource(broker, transaction, (BinaryDocument)document);
        } finally {
            db.getProcessMonitor().endJob();
        }
    }

    @Override
    public void removeBinaryResource(final Txn transaction, final DBBroker broker, final DocumentImpl doc) throws PermissionDeniedException, LockException, TriggerException {

        // A null document is ignored.
        if (doc == null) {
            return;
        }
        final XmldbURI uri = this.getURI();
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission denied to write collection: " + uri);
        }

        if (txnLocalMutableCollectionData.getDocuments() == null) {
            return;
        }

        final BrokerPool db = broker.getBrokerPool();

        // Non-binary input is rejected with a permission exception naming the file.
        if (doc.getResourceType() != DocumentImpl.BINARY_FILE) {
            throw new PermissionDeniedException("document " + doc.getFileURI() + " is not a binary object");
        }

        db.getProcessMonitor().startJob("remove binary resource", doc.getFileURI());

        // The document is locked by its own URI before the shared removal steps run.
        try (final ManagedDocumentLock docUpdateLock = lockManager.acquireDocumentWriteLock(doc.getURI())) {
            removeBinaryResource(broker, transaction, (BinaryDocument)doc);
        } finally {
            db.getProcessMonitor().endJob();
        }
    }

    /**
     * Runs before-trigger, then removal inside an index session, then the after-trigger; the
     * after-trigger fires only when removal and map update both succeed.
     */
    private void removeBinaryResource(final DBBroker broker, final Txn transaction, final BinaryDocument doc) throws TriggerException, PermissionDeniedException {
        final DocumentTriggers trigger = new DocumentTriggers(broker, transaction, null, this, broker.isTriggersEnabled() ?
                getConfiguration(broker) : null);
        trigger.beforeDeleteDocument(broker, transaction, doc);

        final IndexController indexController = broker.getIndexController();
        // The REMOVE_BINARY listener lets index workers drop entries for this document within the
        // session opened on the next line.
        final StreamListener listener = indexController.getStreamListener(doc, StreamListener.ReindexMode.REMOVE_BINARY);

        try {
            indexController.startIndexDocument(transaction, listener);

            try {
                broker.removeBinaryResource(transaction, doc);
            } catch (final IOException ex) {
                // I/O failures from the broker surface as PermissionDeniedException, keeping the
                // original as the cause.
                throw new PermissionDeniedException("Cannot delete file: " + doc.getURI().toString() + ": " + ex.getMessage(), ex);
            }

            // Callers have already checked that the map exists before reaching this point.
            assert(this.txnLocalMutableCollectionData.getDocuments() != null);
            this.txnLocalMutableCollectionData.getDocuments().remove(doc.getFileURI().lastSegmentString());
        } finally {
            // The index session is closed whether or not removal succeeded.
            indexController.endIndexDocument(transaction, listener);
        }

        trigger.afterDeleteDocument(broker, transaction, doc.getURI(), doc.getUuid());
    }

    @Override
    public void store(final Txn transaction, final DBBroker broker, final IndexInfo info, final InputSource source) throws EXistException, PermissionDeniedException, SAXException, LockException {
        // The reader is borrowed with validation disabled and returned to the pool in the finally
        // block, even when the store fails.
        final XMLReader reader = getReader(broker, false, info.getCollectionConfig());
        try {
            store(transaction, broker, info, source, reader);
        } finally {
            releaseReader(broker, reader);
        }
    }

    @Override
    public void store(final Txn transaction, final DBBroker broker, final IndexInfo info, final InputSource source, final XMLReader reader) throws EXistException, PermissionDeniedException, SAXException, LockException {
        // The source was already parsed once during validation, so it must be rewound before the
        // second parse.
        storeXMLInternal(transaction, broker, info, storeInfo -> {
            // reset the input stream
            try {
                final InputStream is = source.getByteStream();
                // The byte stream is preferred; the character stream is rewound only when no
                // markable byte stream is present.
                if (is != null && is.markSupported()) {
                    is.reset();
                } else {
                    final Reader cs = source.getCharacterStream();
                    if (cs != null && cs.markSupported()) {
                        cs.reset();
                    }
                }

            } catch (final IOException e) {
                // A failed rewind is only logged, and parsing continues from wherever the stream
                // stands.
                LOG.debug("InputStream or CharacterStream underlying the InputSource does not support marking and therefore cannot be re-read.");
            }

            storeInfo.setReader(reader, null);
            try {
                reader.parse(source);
            } catch (final IOException e) {
                throw new EXistException(e);
            }
        });
    }

    @Override
    public void store(final Txn transaction, final DBBroker broker, final IndexInfo info, final String data) throws EXistException, PermissionDeniedException, SAXException, LockException {
        // A fresh StringReader is built from the string, so no rewinding is needed.
        storeXMLInternal(transaction, broker, info, storeInfo -> {
            final CollectionConfiguration colconf = getConfiguration(broker);
            final XMLReader reader = getReader(broker, false, colconf);

            storeInfo.setReader(reader, null);
            try {
                reader.parse(new InputSource(new StringReader(data)));
            } catch (final IOException e) {
                throw new EXistException(e);
            } finally {
                // The reader is returned to the pool even when parsing fails.
                releaseReader(broker, reader);
            }
        });
    }

    @Override
    public void store(final Txn transaction, final DBBroker broker, final IndexInfo info, final Node node) throws EXistException, PermissionDeniedException, SAXException, LockException {
        // Only this overload checks WRITE on the collection before storing.
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission denied to write collection: " + this.getURI());
        }

        // Relies on the DOMStreamer that the Node form of validateXMLResource placed into info.
        storeXMLInternal(transaction, broker, info, storeInfo -> storeInfo.getDOMStreamer().serialize(transaction, node, true));
    }

    private void storeXMLInternal(final Txn transaction, final DBBroker broker, final IndexInfo info, final Consumer2E<IndexInfo, EXistException, SAXException> parserFn) throws EXistException, SAXException {
        // The document object was attached to the indexer during validation, so store must follow
        // a successful validateXMLResource with the same info.
        final DocumentImpl document = info.getIndexer().getDocument();
        final Database db = broker.getBrokerPool();
        try {

            if (LOG.isDebugEnabled()) {
                LOG.debug("storing document " + document.getDocId() + " ...");
            }

            // A missing write lock is only warned about; the store still goes ahead.
            if (!lockManager.isDocumentLockedForWrite(document.getURI())) {
                LOG.warn("document is not locked for write !");
            }


            db.getProcessMonitor().startJob("storing document", document.getFileURI());
            // Parsing runs before storeXMLResource, flush and closeDocument, in that order.
            parserFn.accept(info);

            broker.storeXMLResource(transaction, document);
            broker.flush(transaction);
            broker.closeDocument();
            LOG.debug("document stored.");
        } finally {
            // Closes the document write lock acquired in validateXMLResourceInternal, whether the
            // store succeeds or fails, so that lock spans from validation to here.
            info.getDocumentLock().close();
            broker.getBrokerPool().getProcessMonitor().endJob();
        }
        //WARNING ! we have a document in store
        //which is not locked !!!
        if (info.isCreating()) {
            info.getTriggers().afterCreateDocument(broker, transaction, document);
        } else {
            // endReplaceDocument closes the replace session begun by startReplaceDocument during
            // validation of an existing document.
            final StreamListener listener = broker.getIndexController().getStreamListener();
            listener.endReplaceDocument(transaction);
            info.getTriggers().afterUpdateDocument(broker, transaction, document);
        }
        db.getNotificationService().notifyUpdate(document, info.isCreating() ? 0 : 1);

        final XmldbURI docName = document.getFileURI();
        final XmldbURI uri = this.getURI();
        //documents stored in /db/system/config/db need to be notified to the configuration manager
        if (uri.startsWith(XmldbURI.CONFIG_COLLECTION_URI) && docName.endsWith(CollectionConfiguration.COLLECTION_CONFIG_SUFFIX_URI)) {
            // A major sync is done before the configuration cache is invalidated and reloaded from
            // this collection's documents.
            broker.sync(transaction, Sync.MAJOR);

            final CollectionConfigurationManager manager = broker.getBrokerPool().getConfigurationManager();
            if (manager != null) {
                manager.invalidate(uri, broker.getBrokerPool());
                // Reloading happens only when the collection has a documents map.
                if(this.txnLocalMutableCollectionData.getDocuments() != null) {
                    manager.loadConfiguration(broker, uri, this.txnLocalMutableCollectionData.getDocuments().values().iterator());
                }
            }
        }
    }

    @Override
    @Deprecated
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final String data) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        // No UUID is requested, so no UUID conflict check is made.
        return validateXMLResource(transaction, broker, name, data, Optional.empty());
    }

    @Override
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final String data, final Optional<UUID> uuid) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        // The string is wrapped in a character-stream source and validated like any other input.
        return validateXMLResource(transaction, broker, name, new InputSource(new StringReader(data)), uuid);
    }

    @Override
    @Deprecated
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final InputSource source) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        return validateXMLResource(transaction, broker, name, source, Optional.empty());
    }

    @Override
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final InputSource source, final Optional<UUID> uuid) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        // The reader is borrowed with validation on, using the collection's configured mode; with
        // no collection configuration, the reader's existing mode is kept.
        final CollectionConfiguration colconf = getConfiguration(broker);
        final XMLReader reader = getReader(broker, true, colconf);
        try {
            return validateXMLResource(transaction, broker, name, colconf, source, reader, uuid);
        } finally {
            releaseReader(broker, reader);
        }
    }

    @Override
    @Deprecated
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final InputSource source, final XMLReader reader) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        return validateXMLResource(transaction, broker, name, source, reader, Optional.empty());
    }

    @Override
    @Deprecated
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final InputSource source, final XMLReader reader, final Optional<UUID> uuid) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        // The caller's reader is used as is and is not returned to the pool here.
        final CollectionConfiguration colconf = getConfiguration(broker);
        return validateXMLResource(transaction, broker, name, colconf, source, reader, uuid);
    }

    private IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final CollectionConfiguration colconf, final InputSource source, final XMLReader reader, final Optional<UUID> uuid) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        // Parse errors gain a prefix naming the XML parser, and I/O errors become EXistException.
        return validateXMLResourceInternal(transaction, broker, name, colconf, uuid, info -> {
            info.setReader(reader, null);

            try {
                // shield the source so that parsing does not close it
                final InputSource closeShieldedInputSource = CloseShieldInputSource.shield(source);

                reader.parse(closeShieldedInputSource);

            } catch (final SAXException e) {
                throw new SAXException("The XML parser reported a problem: " + e.getMessage(), e);
            } catch (final IOException e) {
                throw new EXistException(e);
            }
        });
    }

    @Override
    @Deprecated
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final Node node) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        return validateXMLResource(transaction, broker, name, node, Optional.empty());
    }

    @Override
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final Node node, final Optional<UUID> uuid) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        // The DOMStreamer set here is the one that the Node form of store later reuses.
        return validateXMLResourceInternal(transaction, broker, name, getConfiguration(broker), uuid, info -> {
            info.setDOMStreamer(new DOMStreamer());
            info.getDOMStreamer().serialize(transaction, node, true);
        });
    }

    private IndexInfo validateXMLResourceInternal(final Txn transaction, final DBBroker broker, final XmldbURI name, final CollectionConfiguration config, final Optional<UUID> uuid, final Consumer2E<IndexInfo, SAXException, EXistException> validator) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        final XmldbURI uri = this.getURI();
        final XmldbURI docUri = uri.append(name.lastSegment());
        // Runs before any locking, so a second configuration document is rejected without taking a
        // lock.
        checkConfigurationDocument(name);

        final Database db = broker.getBrokerPool();
        // A read-only database rejects the store before any lock or job is started.
        if (db.isReadOnly()) {
            throw new IOException("Database is read-only");
        }

        // The write lock is closed here only for the exception types caught below; on success it
        // leaves inside the returned IndexInfo for storeXMLInternal to close.
        ManagedDocumentLock documentWriteLock = null;
        DocumentImpl oldDoc = null;
        db.getProcessMonitor().startJob("validating document", name);
        try {
            documentWriteLock = lockManager.acquireDocumentWriteLock(docUri);

            // get the info of any conflicting document
            try {
                final Optional<XmldbURI> existingPath;
                if (uuid.isPresent()) {
                    // The UUID is looked up in the RocksDB-backed collection store; RocksDB errors
                    // become IOException.
                    existingPath = broker.getBrokerPool().getRocksCollectionStore().findByUuid(transaction, uuid.get());
                } else {
                    existingPath = Optional.empty();
                }

                // throw exception if uuid is present on a different document than the one we are trying to store
                if (existingPath.map(p -> !p.equals(this.getURI().append(name))).orElse(false)) {
                    throw new UUIDConflictException(uuid.get(), existingPath.get(), docUri);
                }
            } catch (final RocksDBException e) {
                throw new IOException(e);
            }

            if(this.txnLocalMutableCollectionData.getDocuments() != null) {
                oldDoc = this.txnLocalMutableCollectionData.getDocuments().get(name.lastSegmentString());
            }
            // Needs EXECUTE on the collection, then either the owner or WRITE rule for an existing
            // document, or WRITE on the collection for a new one.
            checkPermissionsForAddDocument(broker, transaction, oldDoc);

            // if the uuid is present, ensure that it is the one on the old document
            if (uuid.isPresent() && oldDoc != null && !uuid.get().equals(oldDoc.getUuid())) {
                throw new UUIDConflictException(docUri, oldDoc.getUuid(), uuid.get());
            }

            // generate a new document id when oldDoc doesn't exist, or it does exist and is a binary
            final int docId = oldDoc == null || oldDoc.getResourceType() != DocumentImpl.XML_FILE ? broker.getNextResourceId(transaction) : -1;
            // if the document is binary, and the old document does have a UUID, re-use the old document UUID rather than the one passed in,
            // if no UUID was passed then the old UUID will also be used!!!
            final Optional<UUID> docUuid = (oldDoc == null || oldDoc.getResourceType() != DocumentImpl.BINARY_FILE) ? uuid : Optional.of(oldDoc.getUuid());
            DocumentImpl document = new DocumentImpl((BrokerPool) db, this, docId, name, docUuid);

            // A document may not share its name with a sub-collection of this collection.
            checkCollectionConflict(name);

            // A replacement keeps the old creation time and permission; a new document gets the
            // current time.
            manageDocumentInformation(transaction, oldDoc, document);

            final Indexer indexer = new Indexer(broker, transaction);
            // The IndexInfo carries the write lock so the later store call can release it.
            final IndexInfo info = new IndexInfo(indexer, config, documentWriteLock);
            info.setCreating(oldDoc == null);
            info.setOldDocPermissions(oldDoc != null ? oldDoc.getPermissions() : null);
            indexer.setDocument(document, config);
            indexer.setValidating(true);

            final DocumentTriggers trigger = new DocumentTriggers(broker, transaction, indexer, this, broker.isTriggersEnabled() ? config : null);
            trigger.setValidating(true);
            info.setTriggers(trigger);

            // Before-triggers fire before the content is scanned, so a trigger exception stops
            // validation before parsing.
            if (oldDoc == null) {
                trigger.beforeCreateDocument(broker, transaction, docUri, document.getUuid());
            } else {
                trigger.beforeUpdateDocument(broker, transaction, oldDoc);
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("Scanning document " + docUri);
            }

            // scan the document
            validator.accept(info);

            if (oldDoc != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("removing old document " + oldDoc.getFileURI());
                }
                // Only a replacement gets its modification time set here.
                updateModificationTime(transaction, document);

                // let the index controler remove the index
                final StreamListener listener = broker.getIndexController().getStreamListener(document, StreamListener.ReindexMode.REPLACE_DOCUMENT);
                // Starts a replace session that storeXMLInternal closes with endReplaceDocument.
                listener.startReplaceDocument(transaction);

                // if it is a blob then we need to remove the blob before adding it again
                if (oldDoc.getResourceType() == DocumentImpl.BINARY_FILE) {
                    broker.removeBinaryResource(transaction, (BinaryDocument) oldDoc);
                    if (this.txnLocalMutableCollectionData.getDocuments() != null) { //remove from our local cache the dangling blob
                        this.txnLocalMutableCollectionData.getDocuments().remove(oldDoc.getFileURI().lastSegmentString());
                    }
                    addDocument(broker, document, oldDoc); // add the dom doc as old will be removed when the binary is stored
                } else {
                    // The old XML document is removed from storage, but its object is kept and
                    // reused below.
                    broker.removeXMLResource(transaction, oldDoc, false);
                    // remove old doc in memory and get its updated clone in which the new doc's MetaData has been copied
                    // we will work on the doc instance from now on
                    oldDoc.copyOf(broker, transaction, document, oldDoc);
                    // The indexer switches to the old object, so later indexing writes into the
                    // document that stays in the map.
                    indexer.setDocumentObject(oldDoc);
                    document = oldDoc; // return document from validate call
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("removed old document " + oldDoc.getFileURI());
                }

            } else {
                // A new document goes into the map here, which also requires WRITE on the
                // collection.
                addDocument(broker, document, null);
            }
            // Triggers leave validating mode only after the scan and the map update both succeed.
            trigger.setValidating(false);

            return info;
        } catch (final EXistException | PermissionDeniedException | SAXException | LockException | IOException e) {
            // Releases the lock only on the failure paths; the process-monitor job is ended in
            // finally in every case.
            if (documentWriteLock != null) {
                documentWriteLock.close();
            }
            throw e;
        } finally {
            db.getProcessMonitor().endJob();
        }
    }

    /**
     * check if the current document is a collection configuration.
     * configurations must be stored in a specific collection.
     *
     * @param docUri      The location where the configuration document is stored
     */
    private void checkConfigurationDocument(final XmldbURI docUri) throws EXistException {
        // Documents outside the configuration tree are not restricted.
        if (!this.getURI().startsWith(XmldbURI.CONFIG_COLLECTION_URI))
            {
            return;
        }
        // Only names ending in the configuration suffix are restricted.
        if (!docUri.endsWith(CollectionConfiguration.COLLECTION_CONFIG_SUFFIX_URI))
            {
            return;
        }
        // Every other document already in the collection blocks the store, whatever its name:
        // storing a configuration file where foo.xml exists throws, while storing under the same
        // configuration name is allowed.
        if(this.txnLocalMutableCollectionData.getDocuments() != null) {
            final Iterator iterator = this.txnLocalMutableCollectionData.getDocuments().values().iterator();
            DocumentImpl confDoc;
            XmldbURI currentConfDocName;
            while (iterator.hasNext())
            {
                confDoc = (DocumentImpl) iterator.next();
                currentConfDocName = confDoc.getFileURI();
                if (currentConfDocName != null && !currentConfDocName.equals(docUri))
                    throw new EXistException("Could not store configuration '" + docUri + "': A configuration document with a different name (" + currentConfDocName +
                            ") already exists in this collection (" + this.getURI() + ")");
            }
        }
    }

    /**
     * The transaction is not used; only created time and permission are set.
     */
    private void manageDocumentInformation(final Txn transaction, final DocumentImpl oldDoc, final DocumentImpl document) {
        if (oldDoc != null) {
            document.setCreated(oldDoc.getCreated());
            document.setPermissions(oldDoc.getPermissions());
        } else {
            document.setCreated(System.currentTimeMillis());
        }
    }

    private void updateModificationTime(final Txn transaction, final DocumentImpl document) {
        // Wall-clock milliseconds; the transaction is not used.
        document.setLastModified(System.currentTimeMillis());
    }

    private void checkPermissionsForAddDocument(final DBBroker broker, final Txn transaction, @Nullable final DocumentImpl oldDoc) throws PermissionDeniedException {
        // EXECUTE on the collection is required for both new and replacing stores.
        if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.EXECUTE)) {
            throw new PermissionDeniedException("Execute permission is not granted on the Collection.");
        }

        // check if a resource with the same name exists
        if (oldDoc != null) {
            LOG.debug("Found old doc " + oldDoc.getDocId());
            // check if we can overwrite existing document
            final Account lockUser = oldDoc.getUserLock();
            // A document locked by another user cannot be replaced, even by its owner.
            if (lockUser != null && !lockUser.equals(broker.getCurrentSubject())) {
                throw new PermissionDeniedException("The document is locked by user '" + lockUser.getName() + "'.");
            }
            // Example: a non-owner holding WRITE on the old document may replace it without WRITE
            // on the collection.
            if (oldDoc.getPermissions().getOwner().getId() != broker.getCurrentSubject().getId()
                    && !oldDoc.getPermissions().validate(broker.getCurrentSubject(), Permission.WRITE)) {
                throw new PermissionDeniedException("A resource with the same name already exists in the target collection '" + this.getURI()
                        + "', and you do not have write access on that resource.");
            }
        } else {
            // A new name needs WRITE on the collection.
            if (!txnLocalMutableCollectionData.getPermission().validate(broker.getCurrentSubject(), Permission.WRITE)) {
                throw new PermissionDeniedException("Write permission is not granted on the Collection.");
            }
        }
    }

    private void checkCollectionConflict(final XmldbURI docUri) throws EXistException {
        // No sub-collections means nothing can clash.
        if (txnLocalMutableCollectionData.subCollections == null) {
            return;
        }

        // Compared by last segment, so storing "b" clashes with a sub-collection named "b".
        if (txnLocalMutableCollectionData.subCollections.contains(docUri.lastSegment()))
            {
            throw new EXistException("The collection '" + this.getURI() + "' already has a sub-collection named '" + docUri.lastSegment() + "', you cannot create a Document with the same name as an existing collection.");
        }
    }

    @Override
    @Deprecated
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final byte[] data, final String mimeType) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        // Null created and modified dates leave the timestamps that the document already has.
        return addBinaryResource(transaction, broker, name, data, mimeType, null, null);
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final byte[] data, final String mimeType, final Optional<UUID> uuid) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        return addBinaryResource(transaction, broker, name, data, mimeType, null, null, uuid);
    }

    @Override
    @Deprecated
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final byte[] data, final String mimeType, final Date created, final Date modified) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        // The content length is taken from the array length.
        return addBinaryResource(transaction, broker, name, new UnsynchronizedByteArrayInputStream(data), mimeType, data.length, created, modified);
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final byte[] data, final String mimeType, final Date created, final Date modified, final Optional<UUID> uuid) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        // The content length is taken from the array length.
        return addBinaryResource(transaction, broker, name, new ByteArrayInputStream(data), mimeType, data.length, created, modified, uuid);
    }

    @Override
    @Deprecated
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final InputStream is, final String contentType, final long size) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        return addBinaryResource(transaction, broker, name, is, contentType, size, null, null);
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final InputStream is, final String contentType, final long size, final Optional<UUID> uuid) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        return addBinaryResource(transaction, broker, name, is, contentType, size, null, null, uuid);
    }

    @Override
    @Deprecated
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final InputStream is, final String contentType, final long size, final Date created, final Date modified) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        // Passes an empty UUID, so no UUID checks apply.
        return addBinaryResource(transaction, broker, name, is, contentType, size, created, modified, Optional.empty());
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI name, final InputStream is, final String contentType, final long size, final Date created, final Date modified, final Optional<UUID> uuid) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {

        final Database db = broker.getBrokerPool();
        if (db.isReadOnly()) {
            throw new IOException("Database is read-only");
        }

        // The document URI is this collection's URI plus the name's last segment.
        final XmldbURI uri = this.getURI().append(name.lastSegment());

        // The write lock on the document URI covers the whole replace or create sequence.
        try (final ManagedDocumentLock docLock = lockManager.acquireDocumentWriteLock(uri)){

            DocumentImpl oldDoc = null;

            if(txnLocalMutableCollectionData.getDocuments() != null) {
                oldDoc = txnLocalMutableCollectionData.getDocuments().get(name.lastSegmentString());
                // Replacing needs READ on the old document here, and addDocument later applies the
                // owner-or-WRITE rule.
                if (oldDoc != null && !oldDoc.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                    throw new PermissionDeniedException("Permission denied to read document: " + name.toString());
                }
            }

            // A fresh resource id is taken even when an existing document is being replaced.
            final int docId = broker.getNextResourceId(transaction);
            final BinaryDocument blob;
            if (oldDoc != null) {
                blob = new BinaryDocument(docId, oldDoc);
            } else {
                blob = new BinaryDocument(broker.getBrokerPool(), this, docId, name, uuid);
            }

            // DEFAULT preserve means copyOf and the modification-time update both happen in the
            // private method.
            return addBinaryResource(db, transaction, broker, blob, is, contentType, size, created, modified, DBBroker.PreserveType.DEFAULT, oldDoc, uuid);
        }
    }

    @Override
    public BinaryDocument validateBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI name) throws IOException {
        try {
            // Only an id is allocated and a document object built; nothing is stored, locked or
            // added to the map.
            final int docId = broker.getNextResourceId(transaction);
            return new BinaryDocument(broker.getBrokerPool(), this, docId, name, Optional.empty());
        } catch (final EXistException | LockException e) {
            // Id-allocation failures are reported as IOException with the original as cause.
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final BinaryDocument blob, final InputStream is, final String mimeType, final long size, final Date created, final Date modified, final Optional<UUID> uuid) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        // Uses the DEFAULT preserve type.
        return addBinaryResource(transaction, broker, blob, is, mimeType, size, created, modified, uuid, DBBroker.PreserveType.DEFAULT);
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final BinaryDocument blob, final InputStream is, final String mimeType, final long size, final Date created, final Date modified, final Optional<UUID> uuid, final DBBroker.PreserveType preserve) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {

        final Database db = broker.getBrokerPool();
        if (db.isReadOnly()) {
            throw new IOException("Database is read-only");
        }

        // Locks by the blob's own URI, so the blob must already carry its final name.
        try (final ManagedDocumentLock docLock = lockManager.acquireDocumentWriteLock(blob.getURI())){

            DocumentImpl oldDoc = null;
            if(this.txnLocalMutableCollectionData.getDocuments() != null) {
                // The old document is found by the blob's file name.
                oldDoc = this.txnLocalMutableCollectionData.getDocuments().get(blob.getFileURI().lastSegmentString());
            }

            if (oldDoc != null && !oldDoc.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read document: " + oldDoc.getFileURI());
            }

            return addBinaryResource(db, transaction, broker, blob, is, mimeType, size, created, modified, preserve, oldDoc, uuid);
        }
    }

    private BinaryDocument addBinaryResource(final Database db, final Txn transaction, final DBBroker broker, final BinaryDocument blob, final InputStream is, final String mimeType, final long size, final Date created, final Date modified, final DBBroker.PreserveType preserve, final DocumentImpl oldDoc, final Optional<UUID> uuid) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {

        // Triggers get a null configuration when triggers are disabled on the broker.
        final DocumentTriggers trigger = new DocumentTriggers(broker, transaction, null, this,
                broker.isTriggersEnabled() ? getConfiguration(broker) : null);

        final XmldbURI uri = this.getURI();
        final XmldbURI docName = blob.getFileURI();
        final XmldbURI docUri = uri.append(docName);
        try {
            db.getProcessMonitor().startJob("storing binary resource", docName);

            // get the info of any conflicting document
            try {
                final Optional<XmldbURI> existingPath;
                if (uuid.isPresent()) {
                    existingPath = broker.getBrokerPool().getRocksCollectionStore().findByUuid(transaction, uuid.get());
                } else {
                    existingPath = Optional.empty();
                }

                // throw exception if uuid is present on a different document than the one we are trying to store
                if (existingPath.map(p -> !p.equals(docUri)).orElse(false)) {
                    throw new UUIDConflictException(uuid.get(), existingPath.get(), docUri);
                }
            } catch (final RocksDBException e) {
                throw new IOException(e);
            }

            // if the uuid is present, ensure that it is the one on the old document
            if (uuid.isPresent() && oldDoc != null && !uuid.get().equals(oldDoc.getUuid())) {
                throw new UUIDConflictException(docUri, oldDoc.getUuid(), uuid.get());
            }

            checkPermissionsForAddDocument(broker, transaction, oldDoc);

            checkCollectionConflict(docName);

            // When the broker says not to preserve, metadata is copied from the old document onto
            // the blob.
            if (!broker.preserveOnCopy(preserve)) {
                blob.copyOf(broker, transaction, blob, oldDoc);
            }
            // A null MIME type falls back to the generic binary type.
            blob.setMimeType(mimeType == null ? MimeType.BINARY_TYPE.getName() : mimeType);

            // Null dates leave whatever timestamps the blob already has.
            if (created != null) {
                blob.setCreated(created.getTime());
            }

            if (modified != null) {
                blob.setLastModified(modified.getTime());
            }

            // The size is recorded as given and is not checked against the stream.
            blob.setContentLength(size);

            if (oldDoc == null) {
                trigger.beforeCreateDocument(broker, transaction, docUri, blob.getUuid());
            } else {
                trigger.beforeUpdateDocument(broker, transaction, oldDoc);
            }

            if (oldDoc != null) {
                if( LOG.isDebugEnabled()) {
                    LOG.debug("removing old document db entry" + oldDoc.getFileURI());
                }

                // The modification time is reset only when preservation is not requested.
                if (!broker.preserveOnCopy(preserve)) {
                    updateModificationTime(transaction, blob);
                }
                // The old resource is removed before the new content is written.
                broker.removeResource(transaction, oldDoc);
            }

            broker.storeBinaryResource(transaction, blob, is);
            // Re-checks the owner-or-WRITE rule for replacements, or collection WRITE for new
            // names, and replaces the map entry.
            addDocument(broker, blob, oldDoc);
            final IndexController indexController = broker.getIndexController();
            final StreamListener listener = indexController.getStreamListener(blob, StreamListener.ReindexMode.STORE);

            // The blob is also passed to storeXMLResource inside an index session opened with the
            // STORE listener; the session is closed in finally.
            indexController.startIndexDocument(transaction, listener);
            try {
                broker.storeXMLResource(transaction, blob);
            } finally {
                indexController.endIndexDocument(transaction, listener);
            }

            // After-triggers fire only when storage and indexing both succeed.
            if (oldDoc == null) {
                trigger.afterCreateDocument(broker, transaction, blob);
            } else {
                trigger.afterUpdateDocument(broker, transaction, blob);
            }
            return blob;
        } finally {
            broker.getBrokerPool().getProcessMonitor().endJob();
        }
    }

    @Override
    public void setPermissions(final DBBroker broker, final int mode) throws LockException, PermissionDeniedException {
        // Only the mode is passed to chmod; the second option is left empty.
        PermissionFactory.chmod(broker, txnLocalMutableCollectionData.getPermission(), Optional.of(Integer.valueOf(mode)), Optional.empty());
    }


    @Override
    @Nullable public CollectionConfiguration getConfiguration(final DBBroker broker) {
        // Without a configuration manager there is no configuration and null is returned.
        final CollectionConfigurationManager manager = broker.getBrokerPool().getConfigurationManager();
        if (manager == null) return null;
        return manager.getConfiguration(getURI());
    }

    @Override
    public void setCreated(final long timestamp) {
        txnLocalMutableCollectionData.setCreated(timestamp);
    }

    @Override
    public long getCreated() {
        return txnLocalMutableCollectionData.getCreated();
    }

    private XMLReader getReader(final DBBroker broker, final boolean validation, final CollectionConfiguration collectionConf) {
        // The reader is borrowed from the pool and must go back through releaseReader.
        final XMLReader reader = broker.getBrokerPool().getParserPool().borrowXMLReader();
        // Non-validating readers get validation disabled; validating ones take the collection's
        // mode.
        if (!validation) {
            XMLReaderObjectFactory.setReaderValidationMode(XMLReaderObjectFactory.VALIDATION_SETTING.DISABLED, reader);
        } else if (collectionConf != null) {
            final XMLReaderObjectFactory.VALIDATION_SETTING mode = collectionConf.getValidationMode();
            XMLReaderObjectFactory.setReaderValidationMode(mode, reader);
        }
        return reader;
    }

    private void releaseReader(final DBBroker broker, final XMLReader reader) {
        // restore the configured validation mode before returning the reader to the pool
        final Configuration config = broker.getConfiguration();
        // Reads the configured "validation.mode" setting and applies it before the reader returns
        // to the pool.
        final String optionValue = (String) config.getProperty("validation.mode");
        final XMLReaderObjectFactory.VALIDATION_SETTING validationMode = XMLReaderObjectFactory.convertValidationMode(optionValue);
        XMLReaderObjectFactory.setReaderValidationMode(validationMode, reader);
        broker.getBrokerPool().getParserPool().returnXMLReader(reader);
    }

    @Override
    public IndexSpec getIndexConfiguration(final DBBroker broker) {
        final CollectionConfiguration conf = getConfiguration(broker);
        final IndexSpec indexSpec;
        // Falls back to the broker-wide index configuration when the collection has none.
        if (conf == null) {
            indexSpec = broker.getIndexConfiguration();
        } else {
            indexSpec = conf.getIndexConfiguration();
        }
        return indexSpec;
    }

    @Override
    public GeneralRangeIndexSpec getIndexByPathConfiguration(final DBBroker broker, final NodePath nodePath) {
        final IndexSpec idxSpec = getIndexConfiguration(broker);
        // Null when no index configuration exists at all.
        return idxSpec == null ? null : idxSpec.getIndexByPath(nodePath);
    }

    @Override
    public QNameRangeIndexSpec getIndexByQNameConfiguration(final DBBroker broker, final QName nodeName) {
        final IndexSpec idxSpec = getIndexConfiguration(broker);
        // Null when no index configuration exists at all.
        return idxSpec == null ? null : idxSpec.getIndexByQName(nodeName);
    }

    @Override
    public String toString() {
        // Builds the URI followed by the document names in brackets, such as /db/a[x.xml, y.xml],
        // or /db/a[] when the collection has no documents.
        final StringBuilder buf = new StringBuilder();
        buf.append(getURI());
        buf.append("[");
        Iterator<String> documentNameIterator;

        if(this.txnLocalMutableCollectionData.getDocuments() != null) {
            documentNameIterator = this.txnLocalMutableCollectionData.getDocuments().keySet().iterator();
        } else {
            documentNameIterator = ObjectIterators.EMPTY_ITERATOR;
        }

        while (documentNameIterator.hasNext()) {
            buf.append(documentNameIterator.next());
            // A comma is written only between names, never after the last one.
            if (documentNameIterator.hasNext()) {
                buf.append(", ");
            }
        }
        buf.append("]");
        return buf.toString();
    }
}

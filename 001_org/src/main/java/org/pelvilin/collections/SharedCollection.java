package org.pelvilin.collections;

import static org.pelvilin.storage.lock.Lock.LockMode.READ_LOCK;

import com.evolvedbinary.j8fu.function.Consumer2E;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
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
import org.pelvilin.storage.DBBroker.PreserveType;
import org.pelvilin.storage.GeneralRangeIndexSpec;
import org.pelvilin.storage.IndexSpec;
import org.pelvilin.storage.NodePath;
import org.pelvilin.storage.QNameRangeIndexSpec;
import org.pelvilin.storage.UpdateListener;
import org.pelvilin.storage.io.VariableByteArrayInput;
import org.pelvilin.storage.io.VariableByteOutputStream;
import org.pelvilin.storage.lock.EnsureContainerLocked;
import org.pelvilin.storage.lock.EnsureLocked;
import org.pelvilin.storage.lock.Lock.LockMode;
import org.pelvilin.storage.lock.LockManager;
import org.pelvilin.storage.lock.LockedDocumentMap;
import org.pelvilin.storage.lock.ManagedCollectionLock;
import org.pelvilin.storage.lock.ManagedDocumentLock;
import org.pelvilin.storage.rocks.uuid.UUIDConflictException;
import org.pelvilin.storage.sync.Sync;
import org.pelvilin.storage.txn.TransactionException;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.Configuration;
import org.pelvilin.util.LockException;
import org.pelvilin.util.MimeType;
import org.pelvilin.util.XMLReaderObjectFactory;
import org.pelvilin.util.XMLReaderObjectFactory.VALIDATION_SETTING;
import org.pelvilin.util.io.CloseShieldInputSource;
import org.pelvilin.util.serializer.DOMStreamer;
import org.pelvilin.xmldb.XmldbURI;
import org.rocksdb.RocksDBException;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A collection view over an immutable snapshot plus a per-transaction, copy-on-write
 * MutableCollectionData looked up in the Txn by collection id. Reads use the transaction's local
 * copy when one exists and fall back to the snapshot otherwise; writes first create the local
 * copy, so changes stay confined to that Txn. Instances keep unsynchronized lazy state, hence the
 * NotThreadSafe marker.
 */
@NotThreadSafe
public class SharedCollection implements Collection {

    private static final Logger LOG = LogManager.getLogger(SharedCollection.class);

    private final ImmutableCollectionData immutableCollectionData;

    /**
     * The collection metadata.
     *
     */
    @Deprecated
    private CollectionMetadata collectionMetadata = null;

    private final BrokerPool pool;
    private final LockManager lockManager;

    public SharedCollection(final BrokerPool pool, final ImmutableCollectionData immutableCollectionData) {
        this.pool = pool;
        this.lockManager = pool.getLockManager();
        this.immutableCollectionData = immutableCollectionData;
    }

    /**
     * Returns null until this transaction has written to the collection or cached its documents.
     */
    @Nullable
    private MutableCollectionData getLocalCollectionData(final Txn transaction) {
        return transaction.getLocalCollection(immutableCollectionData.getId());
    }

    /**
     * Within one transaction this returns the same instance on every call, so successive changes
     * accumulate in it.
     */
    private MutableCollectionData getOrCreateLocalCollectionData(final Txn transaction) {
        MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
        if(localCollectionData == null) {
            localCollectionData = new MutableCollectionData(immutableCollectionData);
            transaction.addLocalCollection(localCollectionData);
        }
        return localCollectionData;
    }

    private XmldbURI getURI(@Nullable final MutableCollectionData localCollectionData) {
        return localCollectionData != null ? localCollectionData.getURI() : immutableCollectionData.getURI();
    }

    private Permission getPermission(@Nullable final MutableCollectionData localCollectionData) {
        return localCollectionData != null ? localCollectionData.getPermission() : immutableCollectionData.getPermission();
    }

    /**
     * A local copy may exist only to cache documents. Its sub-collection set is used only once it
     * has actually been mutated; otherwise the snapshot's set is returned.
     */
    private Set<XmldbURI> getSubCollections(@Nullable final MutableCollectionData localCollectionData) {
        if(localCollectionData != null && localCollectionData.mutatedSubCollections()) {
            return localCollectionData.getSubCollections();
        }
        return immutableCollectionData.getSubCollections();
    }

    /**
     * Document maps are cached per transaction. The first read loads them from the store into an
     * insertion-ordered map, so iteration keeps the store's order. An empty result is attached only
     * when the transaction already has a local copy; otherwise every call on an empty collection
     * reads the store again and returns a new map.
     */
    private Map<String, DocumentImpl> getDocuments(final DBBroker broker, final Txn transaction, @Nullable final MutableCollectionData localCollectionData) throws IOException {
        // try local
        if(localCollectionData != null && localCollectionData.getDocuments() != null) {
            return localCollectionData.getDocuments();
        }

        // fetch from the store and populate local
        final Object2ObjectLinkedOpenHashMap<String, DocumentImpl> docs = new Object2ObjectLinkedOpenHashMap<>();
        broker.getBrokerPool().getRocksCollectionStore().iterateDocumentsRaw(transaction, getId(), (rawKey, rawValue) -> {
            final byte[] key = rawKey;
            final byte[] value = rawValue;

            //TODO(AR) move this bit to RocksCollectionStore
            final byte type = key[5];   // resource type byte of the key

            final DocumentImpl doc;
            // A resource type byte of 1 is deserialized as a BinaryDocument; every other value is
            // read as an XML DocumentImpl.
            if(type == 1) {
                doc = BinaryDocument.read(broker.getBrokerPool(), transaction, new VariableByteArrayInput(value));
            } else {
                doc = DocumentImpl.read(broker.getBrokerPool(), transaction, new VariableByteArrayInput(value));
            }
            // Each deserialized document is rebound to this collection instance. It is keyed by
            // the last segment of its file URI, the same key that name lookups use through
            // lastSegmentString().
            doc.setCollection(this);
            docs.put(doc.getFileURI().lastSegment().toString(), doc);
        });
        if(!docs.isEmpty() || localCollectionData != null) {
            getOrCreateLocalCollectionData(transaction).setDocuments(docs);
        }
        return docs;
    }

    /**
     * Answers from cached documents when present, otherwise asks the store directly, so a full
     * document load is avoided.
     */
    private boolean hasDocuments(final DBBroker broker, final Txn transaction, @Nullable final MutableCollectionData localCollectionData) {
        // try local
        if(localCollectionData != null && localCollectionData.getDocuments() != null) {
            return !localCollectionData.getDocuments().isEmpty();
        }

        return broker.getBrokerPool().getRocksCollectionStore().hasDocuments(transaction, getId());
    }

    private long getCreated(@Nullable final MutableCollectionData localCollectionData) {
        return localCollectionData != null ? localCollectionData.getCreated() : immutableCollectionData.getCreated();
    }

    //----------------

    @Override
    public void setPath(XmldbURI path) {
        setPath(path,false);
    }

    /**
     * The path is normalized to collection form first. Like the other accessors without a Txn
     * parameter, this borrows a pooled broker and joins or begins a transaction, because the local
     * copy lives in that Txn. An EXistException from the pool is rethrown unchecked.
     */
    @Override
    public void setPath(XmldbURI path, boolean updateChildren) {
        path = path.toCollectionPathURI();
        try(final DBBroker broker = pool.getBroker();
                final Txn transaction = broker.continueOrBeginTransaction()) {
            getOrCreateLocalCollectionData(transaction).setURI(path, updateChildren ? this : null);
            transaction.commit();
        } catch (final EXistException e) {
            LOG.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    //TODO(AR) consider adding Lock<Collection>...
    @Override
    public void addCollection(final DBBroker broker, final Collection child) throws PermissionDeniedException {
        // Adding is idempotent. When no local copy exists and the snapshot already lists the
        // child, the method commits and returns without creating a local copy; otherwise the name
        // goes into the local set, which ignores duplicates.
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.WRITE)) {
                throw new PermissionDeniedException("Permission to write to Collection denied for " + getURI(localCollectionData));
            }

            final XmldbURI childName = child.getURI().lastSegment();

            if(localCollectionData == null) {
                // check the immutable data for the sub-collection, if it is already there we are done!
                if(immutableCollectionData.getSubCollections().contains(childName)) {
                    transaction.commit();
                    return;
                }

                // otherwise, create-on-write a local MutableCollectionData for the Transaction
                localCollectionData = new MutableCollectionData(immutableCollectionData);
                transaction.addLocalCollection(localCollectionData);
            }

            localCollectionData.getSubCollections().add(childName);
            transaction.commit();
        } catch (final TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    @Override
    public List<CollectionEntry> getEntries(final DBBroker broker, final Txn transaction) throws PermissionDeniedException, LockException, IOException {
        final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
        if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI(localCollectionData));
        } else {
            final Set<XmldbURI> subCollections = getSubCollections(localCollectionData);
            final Map<String, DocumentImpl> documents = getDocuments(broker, transaction, localCollectionData);

            final Iterator<XmldbURI> subCollectionIterator = subCollections.iterator();
            final Iterator<? extends DocumentImpl> documentIterator = documents.values().iterator();

            // Sub-collection entries come first, then documents; the list is pre-sized to hold
            // both.
            final List<CollectionEntry> list = new ArrayList<>(subCollections.size() + documents.size());

            while (subCollectionIterator.hasNext()) {
                final XmldbURI subCollectionURI = getURI(localCollectionData).append(subCollectionIterator.next());
                final CollectionEntry entry = new SubCollectionEntry(broker.getBrokerPool().getSecurityManager(), subCollectionURI);
                entry.readMetadata(broker, transaction);
                list.add(entry);
            }
            while (documentIterator.hasNext()) {
                final DocumentImpl document = documentIterator.next();
                final DocumentEntry entry = new DocumentEntry(transaction, document);
                entry.readMetadata(broker, transaction);
                list.add(entry);
            }
            return list;
        }
    }

    @Override
    public CollectionEntry getChildCollectionEntry(final DBBroker broker, final Txn transaction, final String name) throws PermissionDeniedException, LockException, IOException {
        final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
        final XmldbURI uri = getURI(localCollectionData);
        if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + uri);
        } else {
            // Only names present in the sub-collection set produce an entry; any other name
            // returns null.
            if(!getSubCollections(localCollectionData).contains(XmldbURI.create(name))) {
                return null;
            }
            final XmldbURI subCollectionURI = uri.append(name);
            final CollectionEntry entry = new SubCollectionEntry(broker.getBrokerPool().getSecurityManager(), subCollectionURI);
            entry.readMetadata(broker, transaction);
            return entry;
        }
    }

    @Override
    public CollectionEntry getResourceEntry(final DBBroker broker, final Txn transaction, final String name) throws PermissionDeniedException, LockException, IOException {
        final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
        if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI(localCollectionData));
        } else {
            final DocumentImpl doc = getDocuments(broker, transaction, localCollectionData).get(name);
            if (doc == null) {
                return null;
            }
            // The document read lock is held only while the entry's metadata is read.
            try (final ManagedDocumentLock docLock = lockManager.acquireDocumentReadLock(doc.getURI())) {
                final CollectionEntry entry = new DocumentEntry(transaction, doc);
                entry.readMetadata(broker, transaction);
                return entry;
            }
        }
    }

    /**
     * Is this collection a temporary collection. Such
     * collections are created as working collections that
     * live except a sign on.
     *
     * @return true if this is a temporary collection, false otherwise.
     */
    @Override
    public boolean isTempCollection() {
        return getURI().getRawCollectionPath().equals(XmldbURI.TEMP_COLLECTION);
    }

    @Override
    public void addDocument(final Txn transaction, final DBBroker broker, final DocumentImpl doc) throws PermissionDeniedException, LockException {
        try {
            addDocument(broker, transaction, getOrCreateLocalCollectionData(transaction), doc, null);
        } catch (final IOException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    /**
     * Adding a new name requires WRITE on the collection. Overwriting requires WRITE on the
     * existing document instead, unless the subject owns it, so a collection the user cannot write
     * to can still hold documents they may replace.
     */
    private void addDocument(final DBBroker broker, final Txn transaction, final MutableCollectionData localCollectionData, final DocumentImpl doc, final DocumentImpl oldDoc)
            throws PermissionDeniedException, LockException, IOException {
        if(oldDoc == null) {
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.WRITE)) {
                throw new PermissionDeniedException("Permission to write to Collection denied for " + getURI(localCollectionData));
            }
        } else if (oldDoc.getPermissions().getOwner().getId() != broker.getCurrentSubject().getId()
                && !oldDoc.getPermissions().validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission to overwrite document denied for: " + oldDoc.getURI());
        }
        // The put replaces any existing entry with the same file name.
        try (final ManagedDocumentLock docLock = lockManager.acquireDocumentWriteLock(doc.getURI())) {
            // we already have checked the permissions, so the
            // following call should never fail due to permission issues.
            getDocuments(broker, transaction, localCollectionData).put(doc.getFileURI().lastSegmentString(), doc);
        }
    }

    /**
     * Only the entry in this transaction's document map is removed; nothing in storage is touched
     * here.
     */
    @Override
    public void unlinkDocument(final DBBroker broker, final DocumentImpl doc) throws PermissionDeniedException {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.WRITE)) {
                throw new PermissionDeniedException("Permission denied to remove document from collection: " + getURI(localCollectionData));
            }
            getDocuments(broker, transaction, localCollectionData).remove(doc.getFileURI().lastSegmentString());
            transaction.commit();
        } catch (final IOException | TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    @Override
    public Iterator<XmldbURI> collectionIterator(final DBBroker broker) throws PermissionDeniedException {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission to list sub-collections denied on " + getURI(localCollectionData));
            }
            // The iterator returned is over the set getSubCollections yields, obtained after the
            // commit.
            transaction.commit();
            return getSubCollections(localCollectionData).iterator();
        } catch (final TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    @Override
    public Iterator<XmldbURI> collectionIteratorNoLock(final DBBroker broker) throws PermissionDeniedException {
        return collectionIterator(broker);
    }

    /**
     * Two checks apply. The current subject must be able to read this collection, or an exception
     * is thrown; `user` must also be able to read it, or an empty list is returned. The list is
     * depth-first: each child precedes its own descendants, and recursion happens only for
     * children that have sub-collections.
     */
    @Override
    public List<Collection> getDescendants(final DBBroker broker, final Txn transaction, final Subject user) throws PermissionDeniedException {
        final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
        if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission to list sub-collections denied on " + getURI(localCollectionData));
        }

        final Set<XmldbURI> subCollections = getSubCollections(localCollectionData);
        final List<Collection> list = new ArrayList<>(subCollections.size());
        final Iterator<XmldbURI> it = subCollections.iterator();
        if (getPermission(localCollectionData).validate(user, Permission.READ)) {
            final XmldbURI uri = getURI(localCollectionData);
            while (it.hasNext()) {
                final XmldbURI childName = it.next();
                final Collection child = broker.getCollection(transaction, uri.append(childName));
                assert child != null;
                list.add(child);
                if (child.getChildCollectionCount(broker) > 0) {
                    list.addAll(child.getDescendants(broker, transaction, user));
                }
            }
            return list;
        } else {
            return list;
        }
    }

    // Recursively get ALL docs
    @Override
    public MutableDocumentSet allDocs(
            final DBBroker broker, final Txn transaction, final MutableDocumentSet docs,
            final boolean recursive
    ) throws LockException, PermissionDeniedException {
        return allDocs(broker, transaction, docs, recursive, null);
    }

    // Recursively get ALL docs in a child collection
    @Override
    public MutableDocumentSet allDocs(
            final DBBroker broker, final Txn transaction, MutableDocumentSet docs,
            final boolean recursive, final LockedDocumentMap lockMap
    ) throws LockException, PermissionDeniedException {
        // If this collection is unreadable, neither its documents nor its sub-collections are
        // visited, because subColls stays null. Child URIs are fully resolved before recursion,
        // and every level adds into the same `docs` set.
        final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
        XmldbURI[] subColls = null;
        if (getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
            getDocuments(broker, docs);

            //TODO(AR) ideally we should have already loaded the sub-collection list from `immutableCollectionData`
            final XmldbURI uri = getURI(localCollectionData);
            subColls = getSubCollections(localCollectionData).stream()
                    .map(uri::appendInternal)
                    .toArray(XmldbURI[]::new);
        }

        if (recursive && subColls != null) {
            for (final XmldbURI subCol : subColls) {
                // Children are opened without a collection lock. A child that is missing or
                // unreadable is skipped, so a recursive listing silently omits whole subtrees.
                try (final Collection child = broker.openCollection(transaction, subCol, LockMode.NO_LOCK)) {
                    if (child != null) {
                        child.allDocs(broker, transaction, docs, recursive, lockMap);
                    }
                } catch (final PermissionDeniedException e) {
                    // skip sub-collections which may not be read
                }
            }
        }
        return docs;
    }

    @Override
    public DocumentSet allDocs(
            final DBBroker broker, final Txn transaction, MutableDocumentSet docs,
            final boolean recursive, final LockedDocumentMap lockMap, final LockMode lockType
    ) throws LockException, PermissionDeniedException {
        XmldbURI[] subColls = null;
        final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
        if (getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
            getDocuments(broker, docs, lockMap, lockType);

            //TODO(AR) ideally we should have already loaded the sub-collection list from `immutableCollectionData`
            final XmldbURI uri = getURI(localCollectionData);
            subColls = getSubCollections(localCollectionData).stream()
                    .map(uri::appendInternal)
                    .toArray(XmldbURI[]::new);
        }

        if (recursive && subColls != null) {
            for (final XmldbURI subCol : subColls) {
                try (final Collection child = broker.openCollection(transaction, subCol, LockMode.NO_LOCK)) {
                    if (child != null) {
                        child.allDocs(broker, transaction, docs, recursive, lockMap, lockType);
                    }
                } catch (final PermissionDeniedException e) {
                    // skip sub-collections which may not be read
                } catch (final LockException e) {
                    throw new PermissionDeniedException(e);     // TODO(AR) why this? shouldn't this be a LockedException?
                }
            }
        }

        return docs;
    }

    /**
     * Get all documents contained in this collection.
     *
     * @param broker the database broker
     * @param docs   a (possibly empty) document set to which the documents will be added.
     * @return The documentSet value
     * @throws PermissionDeniedException If the {@link org.pelvilin.collections.SharedCollection} does not have read permission for the {@link org.pelvilin.security.Subject}
     * @see org.pelvilin.dom.persistent.DocumentSet
     */
    @Override
    public DocumentSet getDocuments(final DBBroker broker, final MutableDocumentSet docs) throws PermissionDeniedException {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read collection: " + getURI(localCollectionData));
            }

            final Iterator<DocumentImpl> documentIterator = iterator(broker, transaction, localCollectionData);
            // The collection is registered in the set even if none of its documents pass the
            // per-document READ check.
            docs.addCollection(this);
            addDocumentsToSet(broker, documentIterator, docs);
            transaction.commit();
            return docs;

        } catch (IOException | TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    @Override
    public DocumentSet getDocumentsNoLock(final DBBroker broker, final MutableDocumentSet docs) throws PermissionDeniedException {
        docs.addCollection(this);
        addDocumentsToSet(broker, iterator(broker), docs);
        return docs;
    }

    @Override
    public DocumentSet getDocuments(final DBBroker broker, final MutableDocumentSet docs, final LockedDocumentMap lockMap, final LockMode lockType) throws LockException, PermissionDeniedException {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read collection: " + getURI(localCollectionData));
            }

            final Iterator<DocumentImpl> documentIterator = iterator(broker, transaction, localCollectionData);
            docs.addCollection(this);
            addDocumentsToSet(broker, documentIterator, docs, lockMap, lockType);
            transaction.commit();
            return docs;

        } catch (IOException | TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    /**
     * READ_LOCK requires READ; every other mode, including NO_LOCK, requires WRITE. Documents
     * failing the check are skipped silently and never locked.
     */
    private void addDocumentsToSet(final DBBroker broker, final Iterator<DocumentImpl> documentIterator, final MutableDocumentSet docs, final LockedDocumentMap lockMap, final LockMode lockType) throws LockException {
        final int requiredPermission;
        if(lockType == LockMode.READ_LOCK) {
            requiredPermission = Permission.READ;
        } else {
            requiredPermission = Permission.WRITE;
        }

        while (documentIterator.hasNext()) {
            final DocumentImpl doc = documentIterator.next();

            //TODO(AR) if we rewrote the Lock contract to take an exclusive or shared lock attempt, this code could be removed
            if (doc.getPermissions().validate(broker.getCurrentSubject(), requiredPermission)) {
                final ManagedDocumentLock documentLock;
                switch (lockType) {
                    case READ_LOCK:
                        documentLock = lockManager.acquireDocumentReadLock(doc.getURI());
                        break;
                    case WRITE_LOCK:
                        documentLock = lockManager.acquireDocumentWriteLock(doc.getURI());
                        break;
                    default:
                        documentLock = ManagedDocumentLock.notLocked(doc.getURI());
                        break;
                }

                // Each acquired lock stays held and is owned by lockMap from here on. The caller
                // releases it through the map, never through this method.
                docs.add(doc);
                lockMap.add(new LockedDocument(documentLock, doc));
            }
        }
    }

    /**
     * Adds the documents from documentIterator to the DocumentSet docs, but
     * only if the {@link org.pelvilin.security.Subject} for the {@link org.pelvilin.storage.DBBroker} has READ permission on each
     * {@link org.pelvilin.dom.persistent.DocumentImpl}.
     *
     * @param broker           The broker
     * @param documentIterator The {@link java.util.Iterator} of
     *                         {@link org.pelvilin.dom.persistent.DocumentImpl}
     *                         to be added to docs
     * @param docs             the document set to which the documents will be added.
     */
    private void addDocumentsToSet(final DBBroker broker, final Iterator<DocumentImpl> documentIterator, final MutableDocumentSet docs) {
        // In this variant the read lock is held only while the permission is checked. A
        // LockException is logged and that single document is left out of the set; iteration
        // continues.
        while (documentIterator.hasNext()) {
            final DocumentImpl doc = documentIterator.next();
            try(final ManagedDocumentLock lockedDoc = lockManager.acquireDocumentReadLock(doc.getURI())) {
                if (doc.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                    docs.add(doc);
                }
            } catch (final LockException e) {
                LOG.error(e.getMessage(), e);
            }
        }
    }

    @Override
    @EnsureContainerLocked(mode = READ_LOCK)
    public int compareTo(@EnsureLocked(mode = READ_LOCK) final Collection other) {
        Objects.requireNonNull(other);

        // Orders by numeric collection id only. A null argument throws NullPointerException.
        return Integer.compare(immutableCollectionData.getId(), other.getId());
    }

    /**
     * Check whether another object is a collection with the same id.
     *
     * @param obj Another object
     * @return TRUE if both collections have the same id
     */
    @Override
    @EnsureContainerLocked(mode = READ_LOCK)
    public boolean equals(@Nullable @EnsureLocked(mode = READ_LOCK) final Object obj) {
        // Equality is by collection id, so any Collection implementation with the same id compares
        // equal, whatever its URI or transaction-local state.
        if (obj == null || !(obj instanceof Collection)) {
            return false;
        }
        if (this.immutableCollectionData.getId() == ((Collection) obj).getId()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(immutableCollectionData.getId());
    }

    /**
     * Get the memory size occupied by this collection.
     *
     * @return the memory size
     */
    @Override
    public int getMemorySize() {
        try(final DBBroker broker = pool.getBroker();
                final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            transaction.commit();
            // Reports the local copy's weight when this transaction has one, otherwise the
            // snapshot's weight.
            return localCollectionData != null ? localCollectionData.getMemoryWeight() : immutableCollectionData.getMemoryWeight();
        } catch (final EXistException e) {
            LOG.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public int getMemorySizeNoLock() {
        return getMemorySize();
    }

    /**
     * Get the number of child collections contained in this collection.
     *
     * @return the child collection count
     */
    @Override
    public int getChildCollectionCount(final DBBroker broker) throws PermissionDeniedException {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read collection: " + getURI(localCollectionData));
            }
            final int count = getSubCollections(localCollectionData).size();
            transaction.commit();
            return count;
        } catch (final TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    /**
     * Check if the collection is empty. A collection is empty if it neither has
     * documents nor sub collections.
     *
     * @param broker the database broker
     * @return *true* if the collection is empty
     */
    @Override
    public boolean isEmpty(final DBBroker broker) throws PermissionDeniedException {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            if (!getPermissionsNoLock().validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read collection: " + getURI(localCollectionData));
            }
            // Sub-collections are checked first so that the store is queried for documents only
            // when there are none.
            final boolean isEmpty = getSubCollections(localCollectionData).isEmpty() && !hasDocuments(broker, transaction, localCollectionData);
            transaction.commit();
            return isEmpty;
        } catch (final TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

	/*
     *  Document related methods
	 */

    @Override
    @Nullable
    public DocumentImpl getDocument(final Txn transaction, final DBBroker broker, final XmldbURI name) throws PermissionDeniedException {
        try {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            // The lock path is built from the collection URI and the name's last segment. A
            // LockException is logged and returns null, so null means either "absent" or "could
            // not lock". The READ check applies only to documents that exist.
            try(final ManagedDocumentLock docLock = lockManager.acquireDocumentReadLock(getURI(localCollectionData).append(name.lastSegment()))) {
                final DocumentImpl document = getDocuments(broker, transaction, localCollectionData).get(name.lastSegmentString());
                if (document != null && !document.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                    throw new PermissionDeniedException("Permission denied to read document: " + name.toString());
                }
                return document;
            }
        } catch (final LockException e) {
            LOG.error(e.getMessage(), e);
            return null;
        } catch (final IOException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    /**
     * Get a lock-protected reference to a document within this collection.
     *
     * @param broker The broker to be used for retrieving the document
     * @param name   The name of the document
     * @return The document value
     */
    @Override
    @Nullable
    public LockedDocument getDocumentWithLock(final Txn transaction, final DBBroker broker, final XmldbURI name) throws LockException, PermissionDeniedException{
        return getDocumentWithLock(transaction, broker, name, LockMode.READ_LOCK);
    }

    /**
     * Get a lock-protected reference to a document within this collection.
     *
     * @param broker   The broker to be used for retrieving the document
     * @param name     The name of the document
     * @param lockMode the type of lock (READ or WRITE) to acquire on the document
     * @return The document value
     */
    @Override
    @Nullable
    public LockedDocument getDocumentWithLock(final Txn transaction, final DBBroker broker, final XmldbURI name, final LockMode lockMode) throws LockException, PermissionDeniedException {
        // The lock is released in finally on every path except a successful return, where
        // ownership passes to the LockedDocument and the caller must close it. A missing document
        // (null return) and a permission failure both release the lock here.
        Runnable unlockFn = null;
        boolean doUnlock = true;
        try {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);

            final ManagedDocumentLock documentLock;
            switch (lockMode) {
                case READ_LOCK:
                    documentLock = lockManager.acquireDocumentReadLock(getURI(localCollectionData).append(name.lastSegment()));
                    unlockFn = documentLock::close;
                    break;

                case WRITE_LOCK:
                    documentLock = lockManager.acquireDocumentWriteLock(getURI(localCollectionData).append(name.lastSegment()));
                    unlockFn = documentLock::close;
                    break;

                // Modes other than READ and WRITE get an unlocked placeholder with a no-op
                // release, so the LockedDocument is always well formed.
                default:
                    documentLock =  ManagedDocumentLock.notLocked(getURI(localCollectionData).append(name.lastSegment()));
                    unlockFn = () -> {};
                    break;
            }


            final DocumentImpl document = getDocuments(broker, transaction, localCollectionData).get(name.lastSegmentString());
            if (document == null) {
                return null;
            }
            if (!document.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read document: " + name.toString());
            }
            doUnlock = false;
            return new LockedDocument(documentLock, document);
        } catch (final IOException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        } finally {
            if (doUnlock && unlockFn != null) {
                unlockFn.run();
            }
        }
    }

    @Override
    @Nullable
    public DocumentImpl getDocumentNoLock(final Txn transaction, final DBBroker broker, final String rawPath) throws PermissionDeniedException {
        try {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            // The raw path is used directly as the map key, so it must be the bare document name,
            // not a full path.
            final DocumentImpl document = getDocuments(broker, transaction, localCollectionData).get(rawPath);
            if (document != null && !document.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read document: " + rawPath);
            }
            return document;
        } catch (final IOException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    /**
     * Get the number of documents contained in this collection.
     *
     * @return the document count
     */
    @Override
    public int getDocumentCount(final DBBroker broker) throws PermissionDeniedException {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read collection: " + getURI(localCollectionData));
            }
            // Counting loads and caches the full document map for this transaction.
            final int count = getDocuments(broker, transaction, localCollectionData).size();
            transaction.commit();
            return count;
        } catch (final IOException | TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    @Override
    public int getDocumentCountNoLock(final DBBroker broker) throws PermissionDeniedException {
        return getDocumentCount(broker);
    }


	/*
     * Generic information
	 */

    /**
     * Get the collection's address. This can be used to quickly access the
     * collection in the document storage.
     *
     * @return the internal address
     */
    @Override
    public int getId() {
        return immutableCollectionData.getId();
    }

    @Override
    public UUID getUuid() {
        return immutableCollectionData.getUuid();
    }

    /**
     * Get the collection's URI.
     *
     * @return the collection's URI
     */
    @Override
    public XmldbURI getURI() {
        try(final DBBroker broker = pool.getBroker();
                final Txn transaction = broker.continueOrBeginTransaction()) {
            final XmldbURI uri = getURI(getLocalCollectionData(transaction));
            transaction.commit();
            return uri;
        } catch (final EXistException e) {
            LOG.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Get the collection's parent URI.
     *
     * @return the parent URI
     */
    @Override
    public XmldbURI getParentURI() {
        final XmldbURI p = getURI();
        // The root collection has no parent and yields null.
        if (XmldbURI.ROOT_COLLECTION_URI.equals(p)) {
            return null;
        }

        return p.removeLastSegment();
    }

	
	/*
	 * Permissions support methods
	 */

    /**
     * Obtain permissions of this Collection
     *
     * @return The permissions value
     */
    @Override
    public Permission getPermissions() {
        try(final DBBroker broker = pool.getBroker();
                final Txn transaction = broker.continueOrBeginTransaction()) {
            final Permission permission = getPermission(getLocalCollectionData(transaction));
            transaction.commit();
            return permission;
        } catch (final EXistException e) {
            LOG.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public Permission getPermissionsNoLock() {
        return getPermissions();
    }

    /**
     * The method <code>getMetadata</code>
     * Returns this collections Metadata information.
     *
     * @return a <code>CollectionMetadata</code> value, created on first use.
     */
    @Override
    @Deprecated
    public CollectionMetadata getMetadata() {
        // Created on first use and then reused, without synchronization.
        if (collectionMetadata == null) {
            collectionMetadata = new CollectionMetadata(this);
        }
        return collectionMetadata;
    }

    /**
     * Checks if a document is contained in this collection.
     *
     * @param broker the database broker
     * @param name   the document's name
     * @return true if the document exists
     */
    @Override
    public boolean hasDocument(final DBBroker broker, final XmldbURI name) throws PermissionDeniedException {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read collection: " + getURI(localCollectionData));
            }

            final boolean hasDocument = getDocuments(broker, transaction, localCollectionData).containsKey(name.lastSegmentString());
            transaction.commit();
            return hasDocument;
        } catch (final IOException | TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    /**
     * Checks if a sub collection exists in this collection.
     *
     * @param broker the database broker
     * @param name   the collection's name
     * @return true if the collection exists
     */
    @Override
    public boolean hasChildCollection(final DBBroker broker, final XmldbURI name) throws PermissionDeniedException {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read collection: " + getURI(localCollectionData));
            }
            final boolean hasChildCollection = getSubCollections(localCollectionData).contains(name);
            transaction.commit();
            return hasChildCollection;
        } catch (final TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    @Override
    public boolean hasChildCollectionNoLock(final DBBroker broker, final XmldbURI name) throws PermissionDeniedException {
        return hasChildCollection(broker, name);
    }

    /**
     * Returns an iterator over all documents stored in this collection.
     *
     * @param broker the database broker
     * @return an iterator over the documents
     */
    @Override
    public Iterator<DocumentImpl> iterator(final DBBroker broker) throws PermissionDeniedException {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            final Iterator<DocumentImpl> it = iterator(broker, transaction, localCollectionData);
            transaction.commit();
            return it;
        } catch (final IOException | TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    private Iterator<DocumentImpl> iterator(final DBBroker broker, final Txn transaction, final MutableCollectionData localCollectionData) throws PermissionDeniedException, IOException {
        if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.READ)) {
            throw new PermissionDeniedException("Permission denied to read collection: " + getURI(localCollectionData));
        }
        return getDocuments(broker, transaction, localCollectionData).values().iterator();
    }

    @Override
    public Iterator<DocumentImpl> iteratorNoLock(DBBroker broker) throws PermissionDeniedException {
        return iterator(broker);
    }

    @Override
    public void close() {
    }

    /**
     * Serialize the collection configuration data to a byte stream.
     *
     * @param ostream the byte stream
     * @throws IOException in case of an I/O error
     */
    //TODO : consider a [deferred] lock
    @Override
    public void serialize(final Txn transaction, final VariableByteOutputStream ostream) throws IOException, LockException {
        // Layout, in order: long snapshot sequence number, int id, UUID, int sub-collection count,
        // one UTF string per sub-collection, permission, long creation time. For example, two
        // sub-collections write a count of 2 followed by two strings. A reader must consume the
        // fields in exactly this order.
        final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);

        ostream.writeLong(transaction.getRdomSnapshot().getSequenceNumber());
        ostream.writeInt(getId());
        ostream.writeUuid(getUuid());

        final Set<XmldbURI> subCollections = getSubCollections(localCollectionData);
        ostream.writeInt(subCollections.size());
        for (final XmldbURI subCollection : subCollections) {
            ostream.writeUTF(subCollection.toString());
        }
        getPermission(localCollectionData).write(ostream);
        ostream.writeLong(getCreated(localCollectionData));
    }


    /**
     * Removes the sub collection from this collection. If there's no such sub collection, the
     * method call will be ignored.
     *
     * @param broker the database broker
     * @param name   the name of the sub collection
     */
    @Override
    public void removeCollection(final DBBroker broker, final XmldbURI name) throws LockException, PermissionDeniedException {
        // A local copy is created before the permission check. Removing a name that is not present
        // leaves the set unchanged.
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.WRITE)) {
                throw new PermissionDeniedException("Permission denied to read collection: " + getURI(localCollectionData));
            }

            localCollectionData.getSubCollections().remove(name);
            transaction.commit();
        } catch (final TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new PermissionDeniedException(e.getMessage(), e);
        }
    }

    /**
     * Removes a document from this collections.
     *
     * @param broker the database broker
     * @param doc    the document
     */
    @Override
    public void removeResource(final Txn transaction, final DBBroker broker, final DocumentImpl doc) throws PermissionDeniedException, LockException, IOException, TriggerException {
        // The id comparison rejects documents bound to another collection before the resource type
        // is dispatched.
        if (doc.getCollection().getId() != getId()) {
            throw new IOException("Document '" + doc.getURI() + "' does not belong to Collection '" + getURI() + "'.");
        }
        if (doc.getResourceType() == DocumentImpl.BINARY_FILE) {
            removeBinaryResource(transaction, broker, doc);
        } else {
            removeXMLResource(transaction, broker, doc.getFileURI());
        }
    }

    /**
     * Removes the resource identified by docUri. If there's no such resource in this collection
     * or the resource is a collection rather than a document, the method call will be ignored.
     *
     * @param broker  the database broker
     * @param docUri  the document's name
     */
    @Override
    public void removeXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri) throws PermissionDeniedException, TriggerException, LockException, IOException {

        // The order is: collection WRITE, start of the monitor job, document write lock, then
        // lookup. An unknown name returns without any change.
        final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);

        final XmldbURI uri = getURI(localCollectionData);
        if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission denied to write collection: " + uri);
        }

        final BrokerPool db = broker.getBrokerPool();
        db.getProcessMonitor().startJob("remove XML resource", docUri);

        final XmldbURI docFileUri = uri.append(docUri.lastSegment());

        try (final ManagedDocumentLock docUpdateLock = lockManager.acquireDocumentWriteLock(docFileUri)) {
            final DocumentImpl doc = getDocuments(broker, transaction, localCollectionData).get(docUri.lastSegmentString());
            if (doc == null) {
                db.getProcessMonitor().endJob();
                return;
            }
            try {

                boolean useTriggers = broker.isTriggersEnabled();
                // Deleting the collection configuration file disables triggers for this deletion
                // and invalidates the cached configuration for this URI before anything is
                // removed.
                if (CollectionConfiguration.DEFAULT_COLLECTION_CONFIG_FILE_URI.equals(docUri)) {
                    useTriggers = false;
                    // remove configuration manager
                    final CollectionConfigurationManager confMgr = broker.getBrokerPool().getConfigurationManager();
                    if (confMgr != null) {
                        confMgr.invalidate(uri, broker.getBrokerPool());
                    }
                }

                final DocumentTriggers trigger = new DocumentTriggers(broker, transaction, null, this,
                        useTriggers ? getConfiguration(broker, localCollectionData) : null);
                // Steps run in this order: before-trigger, storage removal, map removal,
                // after-trigger, then the REMOVE notification. The after-trigger receives the URI
                // and UUID captured before removal.
                trigger.beforeDeleteDocument(broker, transaction, doc);

                //TODO : resolve references before removing resources
                broker.removeXMLResource(transaction, doc);

                getDocuments(broker, transaction, localCollectionData).remove(docUri.lastSegmentString());

                trigger.afterDeleteDocument(broker, transaction, docFileUri, doc.getUuid());

                broker.getBrokerPool().getNotificationService().notifyUpdate(doc, UpdateListener.REMOVE);

            } finally {
                broker.getBrokerPool().getProcessMonitor().endJob();
            }
        }
    }

    /**
     * Removes the resource identified by docUri. If there's no such resource in this collection or
     * the resource is a collection rather than a document, the method call will be ignored.
     *
     * @param broker  the database broker
     * @param docUri  the document's name
     */
    @Override
    public void removeBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri) throws PermissionDeniedException, LockException, TriggerException {
        final BrokerPool db = broker.getBrokerPool();
        final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);
        if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission denied to write collection: " + getURI(localCollectionData));
        } else {
            db.getProcessMonitor().startJob("remove binary resource", docUri.lastSegment());
            //TODO(AR) Permission denied exceptions and locks in here are suspect!
            try(final ManagedDocumentLock docLock = lockManager.acquireDocumentWriteLock(getURI(localCollectionData).append(docUri.lastSegment()))) {
                final DocumentImpl document = getDocuments(broker, transaction, localCollectionData).get(docUri.lastSegmentString());
                // Removal by name requires READ on the document itself, on top of WRITE on the
                // collection.
                if (document != null && !document.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                    throw new PermissionDeniedException("Permission denied to read document: " + docUri.toString());
                }
                if (!(document instanceof BinaryDocument)) {
                    return;
                }
                removeBinaryResource(broker, transaction, localCollectionData, (BinaryDocument) document);

            } catch (final IOException e) {
                LOG.error(e.getMessage(), e);
                throw new PermissionDeniedException(e.getMessage(), e);
            } finally {
                db.getProcessMonitor().endJob();
            }
        }
    }

    /**
     * Removes the resource identified by docUri. If there's no such resource in this collection or
     * the resource is a collection rather than a document, the method call will be ignored.
     *
     * @param broker  the database broker
     * @param doc  the binary document to remove
     */
    @Override
    public void removeBinaryResource(final Txn transaction, final DBBroker broker, final DocumentImpl doc) throws PermissionDeniedException, LockException, TriggerException {
        // A null document is ignored. A non-binary document is rejected as a permission error
        // after the collection WRITE check.
        if (doc == null) {
            return;
        }

        final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);

        if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission denied to write collection: " + getURI(localCollectionData));
        }

        if (doc.getResourceType() != DocumentImpl.BINARY_FILE) {
            throw new PermissionDeniedException("document " + doc.getFileURI() + " is not a binary object");
        }

        try (final ManagedDocumentLock docUpdateLock = lockManager.acquireDocumentWriteLock(doc.getURI())) {
            broker.getBrokerPool().getProcessMonitor().startJob("remove binary resource", doc.getFileURI());
            try {
                removeBinaryResource(broker, transaction, localCollectionData, (BinaryDocument) doc);
            } catch (final IOException e) {
                LOG.error(e.getMessage(), e);
                throw new PermissionDeniedException(e.getMessage(), e);

            } finally {
               broker.getBrokerPool().getProcessMonitor().endJob();
            }
        }
    }

    private void removeBinaryResource(final DBBroker broker, final Txn transaction, final MutableCollectionData localCollectionData,
            final BinaryDocument doc) throws TriggerException, PermissionDeniedException, IOException {
        final DocumentTriggers trigger = new DocumentTriggers(broker, transaction, null, this,
                broker.isTriggersEnabled() ? getConfiguration(broker, localCollectionData) : null);
        trigger.beforeDeleteDocument(broker, transaction, doc);

        final IndexController indexController = broker.getIndexController();
        // The index session uses REMOVE_BINARY mode. endIndexDocument runs in finally, so the
        // session closes even when the removal fails.
        final StreamListener listener = indexController.getStreamListener(doc, StreamListener.ReindexMode.REMOVE_BINARY);

        try {
            indexController.startIndexDocument(transaction, listener);
            try {
                // An IOException from storage is reported as PermissionDeniedException. The map
                // entry is dropped only after storage removal succeeds, and the after-trigger
                // fires only on success.
                broker.removeBinaryResource(transaction, doc);
            } catch (final IOException ex) {
                throw new PermissionDeniedException("Cannot delete file: "+doc.getURI().toString() + ": " + ex.getMessage(), ex);
            }
            getDocuments(broker, transaction, localCollectionData).remove(doc.getFileURI().lastSegmentString());
        } finally {
            indexController.endIndexDocument(transaction, listener);
        }
        trigger.afterDeleteDocument(broker, transaction, doc.getURI(), doc.getUuid());
    }

    /**
     * Stores an XML document into this collection. According to the collection configuration and the privileges of the
     * current user, the method may invoke update triggers.
     *
     * @param broker the database broker
     * @param info the index info obtained when validating the document
     * @param source    the source of the document
     */
    @Override
    public void store(final Txn transaction, final DBBroker broker, final IndexInfo info, final InputSource source) throws EXistException, PermissionDeniedException, SAXException, LockException {
        // The reader is borrowed with validation disabled because the content was already
        // validated, and it is always returned in finally.
        final XMLReader reader = getReader(broker, false, info.getCollectionConfig());
        try {
            store(transaction, broker, info, source, reader);
        } finally {
            releaseReader(broker, reader);
        }
    }

    /**
     * Stores an XML document into this collection. According to the collection configuration and the privileges of the
     * current user, the method may invoke update triggers.
     *
     * @param broker the database broker
     * @param info the index info obtained when validating the document
     * @param source    the source of the document
     * @param reader    the XMLReader used to parse the source
     */
    @Override
    public void store(final Txn transaction, final DBBroker broker, final IndexInfo info, final InputSource source, final XMLReader reader) throws EXistException, PermissionDeniedException, SAXException, LockException {
        storeXMLInternal(transaction, broker, getOrCreateLocalCollectionData(transaction), info,
                storeInfo -> {
            // rewind the InputStream underlying this InputSource
            try {
                // Validation has already consumed this InputSource, so it must be rewound before
                // the second parse. The byte stream is preferred; the character stream is tried
                // only when no resettable byte stream exists. A source that cannot be reset is
                // parsed from wherever it stands.
                final InputStream is = source.getByteStream();
                if(is != null && is.markSupported()) {
                    is.reset();
                } else {
                    final Reader cs = source.getCharacterStream();
                    if(cs != null && cs.markSupported()) {
                        cs.reset();
                    }
                }
            } catch (final IOException e) {
                // can be ignored: stream can not be reset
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

    /**
     * Stores an XML document into this collection. According to the collection configuration and the privileges of the
     * current user, the method may invoke update triggers.
     *
     * @param broker the database broker
     * @param info the index info obtained when validating the document
     * @param data      a string containing the document
     */
    @Override
    public void store(final Txn transaction, final DBBroker broker, final IndexInfo info, final String data) throws EXistException, PermissionDeniedException, SAXException, LockException {
        // A fresh InputSource is built from the string on each parse, so no rewind is needed. The
        // reader is borrowed inside the callback and is always returned in its finally block.
        final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);
        storeXMLInternal(transaction, broker, localCollectionData, info,
                storeInfo -> {
            final CollectionConfiguration colconf = getConfiguration(broker, localCollectionData);
            final XMLReader reader = getReader(broker, false, colconf);
            storeInfo.setReader(reader, null);
            try {
                reader.parse(new InputSource(new StringReader(data)));
            } catch (final IOException e) {
                throw new EXistException(e);
            } finally {
                releaseReader(broker, reader);
            }
        });
    }

    /**
     * Stores an XML document into this collection. According to the collection configuration and the privileges of the
     * current user, the method may invoke update triggers.
     *
     * @param broker the database broker
     * @param info the index info obtained when validating the document
     * @param node      a DOM node representing the document
     */
    @Override
    public void store(final Txn transaction, final DBBroker broker, final IndexInfo info, final Node node) throws EXistException, PermissionDeniedException, SAXException, LockException {
        final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);
        // Unlike the other store variants, this one checks collection WRITE again before
        // streaming. The DOMStreamer it uses is the one installed on the IndexInfo by the Node
        // validate variant.
        if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.WRITE)) {
            throw new PermissionDeniedException("Permission denied to write collection: " + getURI(localCollectionData));
        }

        storeXMLInternal(transaction, broker, localCollectionData, info,
                storeInfo -> storeInfo.getDOMStreamer().serialize(transaction, node, true));
    }

    /**
     * Internal method; called from any of the store methods. This method will
     * parse the document and call {@link org.pelvilin.storage.DBBroker#storeXMLResource(Txn, org.pelvilin.dom.persistent.DocumentImpl)}.
     */
    private void storeXMLInternal(final Txn transaction, final DBBroker broker, final MutableCollectionData localCollectionData, final IndexInfo info,
            final Consumer2E<IndexInfo, EXistException, SAXException> parserFn) throws EXistException, SAXException, PermissionDeniedException {
        final DocumentImpl document = info.getIndexer().getDocument();
        final Database db = broker.getBrokerPool();
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("storing document " + document.getDocId() + " ...");
            }
            // A missing write lock is only logged, and the store still proceeds. The lock is
            // normally the one taken during validation and carried in the IndexInfo.
            if (!lockManager.isDocumentLockedForWrite(document.getURI())) {
                LOG.warn("document is not locked for write !");
            }

            db.getProcessMonitor().startJob("storing document", document.getFileURI());
            // The order is parse (filling the indexer), persist, flush, then close. The finally
            // block always releases the document lock from validation and ends the process-monitor
            // job, even when parsing fails.
            parserFn.accept(info);
            broker.storeXMLResource(transaction, document);
            broker.flush(transaction);
            broker.closeDocument();
            LOG.debug("document stored.");
        } finally {
            info.getDocumentLock().close();
            broker.getBrokerPool().getProcessMonitor().endJob();
        }

        // After-triggers and notifications run only after the document lock has been released. For
        // a replacement, endReplaceDocument pairs with the startReplaceDocument issued during
        // validation.
        if (info.isCreating()) {
            info.getTriggers().afterCreateDocument(broker, transaction, document);
        } else {
            final StreamListener listener = broker.getIndexController().getStreamListener();
            listener.endReplaceDocument(transaction);
            info.getTriggers().afterUpdateDocument(broker, transaction, document);
        }
        db.getNotificationService().notifyUpdate(document, (info.isCreating() ? UpdateListener.ADD : UpdateListener.UPDATE));

        // check if the stored document defines a collection configuration
        final XmldbURI docName = document.getFileURI();
        final XmldbURI uri = getURI(localCollectionData);
        // A configuration file stored under the config collection forces a major sync and a
        // reload. This makes a broken configuration surface right away as an EXistException
        // instead of at the next lookup.
        if (uri.startsWith(XmldbURI.CONFIG_COLLECTION_URI)
                && docName.endsWith(CollectionConfiguration.COLLECTION_CONFIG_SUFFIX_URI)) {
            broker.sync(transaction, Sync.MAJOR);
            final CollectionConfigurationManager manager = broker.getBrokerPool().getConfigurationManager();
            if (manager != null) {
                manager.invalidate(uri, broker.getBrokerPool());
                // if it was a collection configuration file, try to load it and report any errors:
                try {
                    manager.loadConfiguration(broker, uri, iterator(broker, transaction, localCollectionData));
                } catch (final IOException e) {
                    LOG.error(e.getMessage(), e);
                    throw new EXistException(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Validates an XML resource without storing it into the database.
     *
     * @param broker the database broker
     * @param docUri  the name of the document
     * @param data      a string containing the document
     * @return info the IndexInfo that can be passed to a later call to store.
     */
    @Override
    @Deprecated
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final String data)
            throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        return validateXMLResource(transaction, broker, docUri, data, Optional.empty());
    }

    @Override
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final String data, final Optional<UUID> uuid)
            throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        return validateXMLResource(transaction, broker, docUri, new InputSource(new StringReader(data)), uuid);
    }

    /**
     * Validates an XML resource without storing it into the database.
     *
     * @param broker the database broker
     * @param docUri  the name of the document
     * @param source    the source of the document
     * @return info the IndexInfo that can be passed to a later call to store.
     */
    @Override
    @Deprecated
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final InputSource source) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        return validateXMLResource(transaction, broker, docUri, source, Optional.empty());
    }

    @Override
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final InputSource source, final Optional<UUID> uuid)
            throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);
        final CollectionConfiguration colconf = getConfiguration(broker, localCollectionData);
        // Validation uses the collection's configured validation mode; the reader goes back to the
        // pool whatever the outcome.
        final XMLReader reader = getReader(broker, true, colconf);
        try {
            return validateXMLResource(transaction, broker, localCollectionData, docUri, colconf, source, reader, uuid);
        } finally {
            releaseReader(broker, reader);
        }
    }

    /**
     * Validate an XML resource.
     *
     * @param transaction The current transaction.
     * @param broker      The database broker.
     * @param docUri      Name of the document.
     * @param source      The InputSource containing the data.
     * @param reader      the XMLReader to use.
     * @return info       The IndexInfo that can be passed to {@link #store(Txn, org.pelvilin.storage.DBBroker, org.pelvilin.collections.IndexInfo, org.xml.sax.InputSource)}
     * @throws EXistException the we database encountered a problem
     * @throws PermissionDeniedException permission denied
     * @throws LockException lock error
     * @throws org.xml.sax.SAXException if the document could not be parsed
     */
    @Override
    @Deprecated
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final InputSource source, final XMLReader reader)
            throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        return validateXMLResource(transaction, broker, docUri, source, reader, Optional.empty());
    }

    @Override
    @Deprecated
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final InputSource source, final XMLReader reader, final Optional<UUID> uuid)
            throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);
        final CollectionConfiguration colconf = getConfiguration(broker, localCollectionData);
        return validateXMLResource(transaction, broker, localCollectionData, docUri, colconf, source, reader, uuid);
    }

    private IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final MutableCollectionData localCollectionData, final XmldbURI docUri, final CollectionConfiguration colconf, final InputSource source, final XMLReader reader, final Optional<UUID> uuid)
            throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {

        return validateXMLResourceInternal(transaction, broker, localCollectionData, docUri, colconf, uuid,
                info -> {
            info.setReader(reader, null);
            try {
                // wrap shield to prevent the parser from closing the inputsource
                final InputSource closeShieldedInputSource = CloseShieldInputSource.shield(source);
                reader.parse(closeShieldedInputSource);
            } catch (final SAXException e) {
                // Parser errors are rewrapped with a prefix; I/O errors surface as EXistException.
                throw new SAXException("The XML parser reported a problem: " + e.getMessage(), e);
            } catch (final IOException e) {
                throw new EXistException(e);
            }
        });
    }

    /**
     * Validates an XML resource without storing it into the database.
     *
     * @param broker the database broker
     * @param docUri  the name of the document
     * @param node      a DOM node containing the document
     * @return info the IndexInfo that can be passed to a later call to store.
     */
    @Override
    @Deprecated
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final Node node)
            throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        return validateXMLResource(transaction, broker, docUri, node, Optional.empty());
    }

    @Override
    public IndexInfo validateXMLResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final Node node, final Optional<UUID> uuid)
            throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {
        final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);
        return validateXMLResourceInternal(transaction, broker, localCollectionData, docUri, getConfiguration(broker, localCollectionData), uuid, info -> {
            // The DOMStreamer installed here is kept on the IndexInfo so that store(Node) can
            // stream the node again.
            info.setDOMStreamer(new DOMStreamer());
            info.getDOMStreamer().serialize(transaction, node, true);
        });
    }

    /**
     * Internal method, used by all methods validating an XML document.
     * Validate an XMLResource.
     */
    private IndexInfo validateXMLResourceInternal(final Txn transaction, final DBBroker broker, final MutableCollectionData localCollectionData,
            final XmldbURI docUri, final CollectionConfiguration config, final Optional<UUID> clientUuid, final Consumer2E<IndexInfo, SAXException, EXistException> validator)
            throws EXistException, PermissionDeniedException, SAXException, LockException, IOException {

        final XmldbURI uri = getURI(localCollectionData);
        final XmldbURI docUriWithCollection = uri.append(docUri.lastSegment());

        // Need to check that the collection configuration does not define
        // a different name for the collection configuration file
        checkConfigurationDocument(broker, transaction, localCollectionData, docUri);

        final Database db = broker.getBrokerPool();
        if (db.isReadOnly()) {
            throw new IOException("Database is read-only");
        }

        // Steps run in a fixed order: configuration-name check, read-only check, document write
        // lock, UUID checks, permission checks, building the new document, before-triggers,
        // parsing, then swapping out any old document. On success the write lock is not released
        // here; it is handed to the IndexInfo, and the later store call closes it. On a checked
        // failure the catch below closes it.
        ManagedDocumentLock documentWriteLock = null;
        DocumentImpl oldDoc = null;
        db.getProcessMonitor().startJob("validating document", docUri);
        try {
            documentWriteLock = lockManager.acquireDocumentWriteLock(docUriWithCollection);

            // Check if the document is being created by a client with a specific UUID
            // It's possible that a document of the same name exists, but a different UUID
            // So we need to avoid later conflicts
            try {
                final Optional<XmldbURI> existingPath;
                if (clientUuid.isPresent()) {
                    existingPath = broker.getBrokerPool().getRocksCollectionStore().findByUuid(transaction, clientUuid.get());
                } else {
                    existingPath = Optional.empty();
                }
                // Two separate conflicts are possible. The client UUID may already belong to a
                // resource at another path, or a document with this name may exist under a
                // different UUID. Either one aborts before anything is written.
                if (existingPath.map(p -> !p.equals(getURI().append(docUri))).orElse(false)) {
                    throw new UUIDConflictException(clientUuid.get(), existingPath.get(), docUriWithCollection);
                }
            } catch (final RocksDBException e) {
                throw new IOException(e);
            }

            oldDoc = getDocuments(broker, transaction, localCollectionData).get(docUri.lastSegmentString());
            checkPermissionsForAddDocument(broker, transaction, localCollectionData, oldDoc);
            //Handle XML base resource conflict, unless its UUID is consistent with that of the client
            if(clientUuid.isPresent() && oldDoc != null && !clientUuid.get().equals(oldDoc.getUuid())) {
                throw new UUIDConflictException(docUriWithCollection, oldDoc.getUuid(), clientUuid.get());
            }

            //No resource ID until we are certain that our transaction proceeds!
            final int docId;
            //TODO(AR) shouldn't we just use the existing docId without using a new one???
            if (oldDoc != null && oldDoc.getResourceType() == DocumentImpl.XML_FILE) {
                docId = -1;
            } else {
                docId = broker.getNextResourceId(transaction);
            }
            //Prepare UUID for XML base resource
            final Optional<UUID> uuid;
            // An XML document that replaces a binary of the same name inherits the binary's UUID,
            // which overrides any client UUID. Client UUIDs that disagree with an existing
            // document were already rejected above, so this override only applies when no client
            // UUID was given or it matched.
            if (oldDoc != null && oldDoc.getResourceType() == DocumentImpl.BINARY_FILE) {
                uuid = Optional.of(oldDoc.getUuid());
            } else {
                uuid = clientUuid;
            }
            DocumentImpl document = new DocumentImpl((BrokerPool) db, this, docId, docUri, uuid);
            checkCollectionConflict(localCollectionData, docUri);
            manageDocumentInformation(transaction, oldDoc, document);

            final Indexer indexer = new Indexer(broker, transaction);
            final IndexInfo info = new IndexInfo(indexer, config, documentWriteLock);
            info.setCreating(oldDoc == null);
            info.setOldDocPermissions(oldDoc != null ? oldDoc.getPermissions() : null);

            indexer.setDocument(document, config);
            indexer.setValidating(true);

            final DocumentTriggers trigger = new DocumentTriggers(broker, transaction, indexer, this,
                    broker.isTriggersEnabled() ? config : null);
            trigger.setValidating(true);
            info.setTriggers(trigger);

            // Before-triggers fire ahead of parsing, while the trigger is in validating mode. The
            // after-triggers fire only later, from storeXMLInternal.
            if (oldDoc == null) {
                trigger.beforeCreateDocument(broker, transaction, docUriWithCollection, document.getUuid());
            } else {
                trigger.beforeUpdateDocument(broker, transaction, oldDoc);
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("Scanning document " + docUriWithCollection);
            }

            validator.accept(info);

            if (oldDoc != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("removing old document " + oldDoc.getFileURI());
                }

                updateModificationTime(transaction, document);

                final StreamListener listener = broker.getIndexController().getStreamListener(document, StreamListener.ReindexMode.REPLACE_DOCUMENT);
                listener.startReplaceDocument(transaction);
                // Binary to XML: the old binary is removed from storage and from the document map,
                // and the new document is then added as a new entry. addDocument receives the old
                // document, so the same rule as checkPermissionsForAddDocument is checked.
                if (oldDoc.getResourceType() == DocumentImpl.BINARY_FILE) {
                    broker.removeBinaryResource(transaction, (BinaryDocument) oldDoc);
                    getDocuments(broker, transaction, localCollectionData).remove(oldDoc.getFileURI().lastSegmentString());
                    addDocument(broker, transaction, localCollectionData, document, oldDoc);

                } else {
                    // keep the old doc object but replace the metadata
                    broker.removeXMLResource(transaction, oldDoc, false);
                    oldDoc.copyOf(broker, transaction, document, oldDoc);
                    indexer.setDocumentObject(oldDoc);
                    document = oldDoc;
                }

                if (LOG.isDebugEnabled()) {
                    LOG.debug("removed old document " + oldDoc.getFileURI());
                }
            } else {
                addDocument(broker, transaction, localCollectionData, document, null);
            }

            // Leaving validating mode here is what lets the after-create or after-update triggers
            // fire normally during store.
            trigger.setValidating(false);

            return info;

        } catch (final EXistException | PermissionDeniedException | SAXException | LockException | IOException e) {
            if(documentWriteLock != null) {
                documentWriteLock.close();
            }
            throw e;
        } finally {
            // TODO lock dance
            db.getProcessMonitor().endJob();
        }
    }

    /**
     * This applies only to names ending in the configuration suffix inside the config collection.
     * Every document already there is compared, not only configuration files: any differently
     * named document rejects the store, while storing again under the same name passes.
     */
    private void checkConfigurationDocument(
            final DBBroker broker, final Txn transaction, final MutableCollectionData localCollectionData,
            final XmldbURI docUri
    ) throws EXistException, PermissionDeniedException, IOException {
        // need to check again for an existing collection configuration file
        // this handles the case that a different configuration file name is set
        if (!getURI(localCollectionData).startsWith(XmldbURI.CONFIG_COLLECTION_URI))
        {
            return;
        }

        if (!docUri.endsWith(CollectionConfiguration.COLLECTION_CONFIG_SUFFIX_URI)) {
            return;
        }

        final Iterator<DocumentImpl> i = iterator(broker, transaction, localCollectionData);
        while (i.hasNext()) {
            final DocumentImpl confDoc = i.next();
            final XmldbURI currentConfDocName = confDoc.getFileURI();
            if (currentConfDocName != null && !currentConfDocName.equals(docUri)) {
                throw new EXistException("Could not store configuration '" + docUri + "': A configuration document with a different name (" +
                        currentConfDocName + ") already exists in this collection (" + getURI(localCollectionData) + ")");
            }
        }
    }

    /**
     * A replacement keeps the original creation time and a copy of the old permissions, so later
     * changes do not alias the old document's Permission object. A new document gets the current
     * time.
     */
    private void manageDocumentInformation(final Txn transaction, final DocumentImpl oldDoc, final DocumentImpl document) {
        if (oldDoc != null) {
            document.setCreated(oldDoc.getCreated());
            document.setPermissions(oldDoc.getPermissions().copy());

        } else {
            document.setCreated(System.currentTimeMillis());
        }
    }

    private void updateModificationTime(final Txn transaction, final DocumentImpl document) {
        document.setLastModified(System.currentTimeMillis());
    }

    /**
     * EXECUTE on the collection is always required. An existing document held by another account's
     * user lock rejects the write; its owner may overwrite it without WRITE, while anyone else
     * needs WRITE on it. A new document needs WRITE on the collection.
     */
    private void checkPermissionsForAddDocument(final DBBroker broker, final Txn transaction, final MutableCollectionData localCollectionData, @Nullable final DocumentImpl oldDoc) throws PermissionDeniedException {
        if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.EXECUTE)) {
            throw new PermissionDeniedException("Execute permission is not granted on the Collection.");
        }

        if (oldDoc != null) {
            // check if documents with the same name are locked.
            LOG.debug("Found old doc " + oldDoc.getDocId());
            final Account lockUser = oldDoc.getUserLock();
            if (lockUser != null && !lockUser.equals(broker.getCurrentSubject())) {
                throw new PermissionDeniedException("The document is locked by user '" + lockUser.getName() + "'.");
            }
            if (oldDoc.getPermissions().getOwner().getId() != broker.getCurrentSubject().getId() &&
                    !oldDoc.getPermissions().validate(broker.getCurrentSubject(), Permission.WRITE)) {
                throw new PermissionDeniedException("A resource with the same name already exists in the target collection '" + getURI(localCollectionData) + "', and you do not have write access on that resource.");
            }
        } else {
            if (!getPermission(localCollectionData).validate(broker.getCurrentSubject(), Permission.WRITE)) {
                throw new PermissionDeniedException("Write permission is not granted on the Collection.");
            }
        }
    }

    /**
     * A document may not share its name with a sub-collection.
     */
    private void checkCollectionConflict(final MutableCollectionData localCollectionData, final XmldbURI docUri) throws EXistException {
        // check if there's already a sub-collection with the same name
        if (getSubCollections(localCollectionData).contains(docUri.lastSegment())) {
            throw new EXistException("The collection '" + getURI(localCollectionData) + "' already has a sub-collection named '" + docUri.lastSegment() +
                    "', you cannot create a Document with the same name as an existing collection.");
        }
    }

    @Override
    @Deprecated
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final byte[] data, final String mimeType)
            throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        return addBinaryResource(transaction, broker, docUri, data, mimeType, (Date) null, null);
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final byte[] data, final String mimeType, final Optional<UUID> uuid)
            throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        return addBinaryResource(transaction, broker, docUri, data, mimeType, (Date) null, null, uuid);
    }

    @Override
    @Deprecated
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final byte[] data,
                                            final String mimeType, final Date created, final Date modified)
            throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {

        // The content length is taken from the array length.
        return addBinaryResource(transaction, broker, docUri, new UnsynchronizedByteArrayInputStream(data), mimeType, data.length, created, modified);
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final byte[] data,
            final String mimeType, final Date created, final Date modified, final Optional<UUID> uuid)
            throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {

        return addBinaryResource(transaction, broker, docUri, new ByteArrayInputStream(data), mimeType, data.length, created, modified, uuid);
    }

    @Override
    @Deprecated
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final InputStream is,
            final String mimeType, final long size) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {

        return addBinaryResource(transaction, broker, docUri, is, mimeType, size, null, null);
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final InputStream is,
            final String mimeType, final long size, final Optional<UUID> uuid)
            throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {

        return addBinaryResource(transaction, broker, docUri, is, mimeType, size, null, null, uuid);
    }

    @Override
    @Deprecated
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final InputStream is,
            final String mimeType, final long size, final Date created, final Date modified)
            throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        return addBinaryResource(transaction, broker, docUri, is, mimeType, size, created, modified, Optional.empty());
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri, final InputStream is,
            final String mimeType, final long size, final Date created, final Date modified, final Optional<UUID> clientUuid)
            throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {

        final Database db = broker.getBrokerPool();
        if (db.isReadOnly()) {
            throw new IOException("Database is read-only");
        }

        // The read-only check runs before the local copy is created, so a rejected call leaves the
        // transaction untouched.
        final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);

        final XmldbURI uri = getURI(localCollectionData);
        final XmldbURI docUriWithCollection = uri.append(docUri.lastSegment());

        // The target name stays write-locked for the whole store. READ on an existing document is
        // needed before it can be replaced.
        try (final ManagedDocumentLock docLock = lockManager.acquireDocumentWriteLock(docUriWithCollection)) {

            final DocumentImpl oldDoc = getDocuments(broker, transaction, localCollectionData).get(docUri.lastSegmentString());
            if (oldDoc != null && !oldDoc.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read document: " + docUri.toString());
            }

            final BinaryDocument blob;
            //No resource ID until we are certain that our transaction proceeds!
            final int docId = broker.getNextResourceId(transaction);
            if (oldDoc != null) {
                // keep document's metadata, including its UUID
                blob = new BinaryDocument(docId, oldDoc);
            } else {
                //use client-specified UUID
                blob = new BinaryDocument(broker.getBrokerPool(), this, docId, docUri, clientUuid);
            }

            return addBinaryResource(db, transaction, broker, localCollectionData, blob, is, mimeType, size, created, modified, PreserveType.DEFAULT, oldDoc, null, clientUuid);
        }
    }

    /**
     * Only allocates a resource id and builds an unsaved BinaryDocument without a UUID; nothing is
     * stored or locked.
     */
    @Override
    public BinaryDocument validateBinaryResource(final Txn transaction, final DBBroker broker, final XmldbURI docUri) throws IOException {
        try {
            final int docId = broker.getNextResourceId(transaction);
            return new BinaryDocument(broker.getBrokerPool(), this, docId, docUri, Optional.empty());
        } catch (final EXistException | LockException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final BinaryDocument blob,
            final InputStream is, final String mimeType, final long size, final Date created, final Date modified, final Optional<UUID> clientUuid)
            throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        return addBinaryResource(transaction, broker, blob, is, mimeType, size, created, modified, clientUuid, PreserveType.DEFAULT);
    }

    @Override
    public BinaryDocument addBinaryResource(final Txn transaction, final DBBroker broker, final BinaryDocument blob,
            final InputStream is, final String mimeType, final long size, final Date created, final Date modified, final Optional<UUID> clientUuid, final PreserveType preserve)
            throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException {
        final Database db = broker.getBrokerPool();
        if (db.isReadOnly()) {
            throw new IOException("Database is read-only");
        }

        final MutableCollectionData localCollectionData = getOrCreateLocalCollectionData(transaction);
        try (final ManagedDocumentLock docLock = lockManager.acquireDocumentWriteLock(blob.getURI())) {
            final DocumentImpl oldDoc = getDocuments(broker, transaction, localCollectionData).get(blob.getFileURI().lastSegmentString());
            if (oldDoc != null && !oldDoc.getPermissions().validate(broker.getCurrentSubject(), Permission.READ)) {
                throw new PermissionDeniedException("Permission denied to read document: " + oldDoc.getFileURI());
            }
            return addBinaryResource(db, transaction, broker, localCollectionData, blob, is, mimeType, size, created, modified, preserve, oldDoc, null, clientUuid);
        }
    }
    /**
     * Internal method. Stores a large binary resource.
     *
     * @param broker  the database broker
     * @param is      the content of the binary resource
     */
    private BinaryDocument addBinaryResource(final Database db, final Txn transaction, final DBBroker broker, final MutableCollectionData localCollectionData, final BinaryDocument blob, final InputStream is,
            final String mimeType, final long size, final Date created, final Date modified, final PreserveType preserve,
            final DocumentImpl oldDoc, final @Nullable ManagedCollectionLock collectionLock, final Optional<UUID> clientUuid) throws EXistException,
            PermissionDeniedException, LockException, TriggerException, IOException {

        // Steps run in this order: UUID checks, permission and name-conflict checks, metadata,
        // before-trigger, removal of the old resource, binary store, map update, indexing,
        // after-trigger. The monitor job ends in finally.
        final DocumentTriggers trigger = new DocumentTriggers(broker, transaction, null, this,
                broker.isTriggersEnabled() ? getConfiguration(broker, localCollectionData) : null);

        final XmldbURI uri = getURI(localCollectionData);
        final XmldbURI docName = blob.getFileURI();
        final XmldbURI docUri = uri.append(docName);

        try {
            db.getProcessMonitor().startJob("storing binary resource", docName);

            // Check if the document is being created by a client with a specific UUID
            // It's possible that a document of the same name exists, but a different UUID
            // So we need to avoid later conflicts
            try {
                final Optional<XmldbURI> existingPath;
                if (clientUuid.isPresent()) {
                    existingPath = broker.getBrokerPool().getRocksCollectionStore().findByUuid(transaction, clientUuid.get());
                } else {
                    existingPath = Optional.empty();
                }
                if (existingPath.map(p -> !p.equals(docUri)).orElse(false)) {
                    throw new UUIDConflictException(clientUuid.get(), existingPath.get(), docUri);
                }
            } catch (final RocksDBException e) {
                throw new IOException(e);
            }

            // handle XML Base resource conflict
            if (clientUuid.isPresent() && oldDoc != null && !clientUuid.get().equals(oldDoc.getUuid())) {
                throw new UUIDConflictException(docUri, oldDoc.getUuid(), clientUuid.get());
            }

            checkPermissionsForAddDocument(broker, transaction, localCollectionData, oldDoc);
            checkCollectionConflict(localCollectionData, docName);

            // Unless the preserve mode keeps it, metadata is copied from the old document, or from
            // the blob itself when there is none.
            if (!broker.preserveOnCopy(preserve)) {
                blob.copyOf(broker, transaction, blob, oldDoc);
            }

            // A null MIME type falls back to the generic binary type. Created and modified dates
            // override the blob's values only when they are non-null.
            blob.setMimeType(mimeType == null ? MimeType.BINARY_TYPE.getName() : mimeType);

            if (created != null) {
                blob.setCreated(created.getTime());
            }

            if (modified != null) {
                blob.setLastModified(modified.getTime());
            }

            blob.setContentLength(size);

            // Check old document
            if (oldDoc == null) {
                trigger.beforeCreateDocument(broker, transaction, docUri, blob.getUuid());
            } else {
                trigger.beforeUpdateDocument(broker, transaction, oldDoc);
            }

            if (oldDoc != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("removing old document db entry" + oldDoc.getFileURI());
                }

                // keep the old creation and modification time
                if (!broker.preserveOnCopy(preserve)) {
                    updateModificationTime(transaction, blob);
                }
                broker.removeResource(transaction, oldDoc);
            }

            broker.storeBinaryResource(transaction, blob, is);
            // The old document is passed in, so this put checks WRITE on the old document rather
            // than on the collection.
            addDocument(broker, transaction, localCollectionData, blob, oldDoc);
            final IndexController indexController = broker.getIndexController();
            final StreamListener listener = indexController.getStreamListener(blob, StreamListener.ReindexMode.STORE);
            // Indexing runs in STORE mode, and the session is always closed in finally.
            indexController.startIndexDocument(transaction, listener);
            try {
                // index the binary resource
                broker.storeXMLResource(transaction, blob);
            } finally {
                indexController.endIndexDocument(transaction, listener);
            }

            if (oldDoc == null) {
                trigger.afterCreateDocument(broker, transaction, blob);
            } else {
                trigger.afterUpdateDocument(broker, transaction, blob);
            }
        } finally {
            broker.getBrokerPool().getProcessMonitor().endJob();
        }
        return blob;
    }

    @Override
    public void setPermissions(final DBBroker broker, final int mode) throws LockException, PermissionDeniedException {
        // Applies chmod to the Permission returned for the current transaction view; no local copy
        // is created here.
        PermissionFactory.chmod(broker, getPermissions(), Optional.of(Integer.valueOf(mode)), Optional.empty());
    }

    /**
     * The method <code>getConfiguration</code>
     * Obtains reference to the configuration object of this collection
     * from the collection configuration manager.
     *
     * @return a <code>CollectionConfiguration</code> value or null
     */
    @Override
    @Nullable
    public CollectionConfiguration getConfiguration(final DBBroker broker) {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            // Get the configuration at this level
            final CollectionConfiguration collectionConfiguration = getConfiguration(broker, getLocalCollectionData(transaction));
            transaction.commit();
            return collectionConfiguration;
        } catch (final TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Returns null when no configuration manager exists. The lookup uses the URI visible to this
     * transaction, so a collection renamed in the transaction resolves under its new path.
     */
    @Nullable
    private CollectionConfiguration getConfiguration(final DBBroker broker, @Nullable final MutableCollectionData localCollectionData) {
        final CollectionConfigurationManager manager = broker.getBrokerPool().getConfigurationManager();
        if (manager == null) {
            return null;
        }
        return manager.getConfiguration(getURI(localCollectionData));
    }

    /**
     * Set the creation timestamp.
     *
     * @param timestamp The new time value
     */
    @Override
    public void setCreated(final long timestamp) {
        try(final DBBroker broker = pool.getBroker();
                final Txn transaction = broker.continueOrBeginTransaction()) {
            getOrCreateLocalCollectionData(transaction).setCreated(timestamp);
            transaction.commit();
        } catch (final EXistException e) {
            LOG.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Returns the creation timestamp.
     *
     * @return The created value
     */
    @Override
    public long getCreated() {
        try(final DBBroker broker = pool.getBroker();
                final Txn transaction = broker.continueOrBeginTransaction()) {
            final long created = getCreated(getLocalCollectionData(transaction));
            transaction.commit();
            return created;
        } catch (final EXistException e) {
            LOG.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Creates a new XMLReader. Make sure you return the reader to the pool when you are
     * done: {@link #releaseReader(org.pelvilin.storage.DBBroker,org.xml.sax.XMLReader)}.
     *
     * @param broker         the database broker
     * @param validation     whether validation may be enabled on the reader
     * @param collectionConf the collection configuration providing the validation mode, may be null
     * @return XMLReader to handle parse events
     */
    private XMLReader getReader(final DBBroker broker, final boolean validation, final CollectionConfiguration collectionConf) {
        //TODO : how to use the transaction ?
        final XMLReader reader = broker.getBrokerPool().getParserPool().borrowXMLReader();
        // Without validation the reader is switched off explicitly. With validation and no
        // configuration the reader keeps its current mode, which releaseReader resets to the
        // database default.
        if (!validation) {
            XMLReaderObjectFactory.setReaderValidationMode(VALIDATION_SETTING.DISABLED, reader);
        } else if (collectionConf != null) {
            final VALIDATION_SETTING mode = collectionConf.getValidationMode();
            XMLReaderObjectFactory.setReaderValidationMode(mode, reader);
        }
        return reader;
    }

    /**
     * Return an XMLReader instance to the pool.
     *
     * @param broker the database broker
     * @param reader the reader to return
     */
    private void releaseReader(final DBBroker broker, final XMLReader reader) {
        // Before the reader goes back to the pool, its validation mode is reset to the configured
        // default, so the next borrower does not inherit a disabled or collection-specific
        // setting.
        final Configuration config = broker.getConfiguration();
        final String optionValue = (String) config.getProperty("validation.mode");
        final VALIDATION_SETTING validationMode = XMLReaderObjectFactory.convertValidationMode(optionValue);
        XMLReaderObjectFactory.setReaderValidationMode(validationMode, reader);
        broker.getBrokerPool().getParserPool().returnXMLReader(reader);
    }

    // Index Configuration support

    /**
     * Returns the index configuration for this collection, or the broker's
     * default index configuration if the collection has no configuration.
     *
     * @param broker the database broker
     * @return The indexConfiguration value
     */
    @Override
    public IndexSpec getIndexConfiguration(final DBBroker broker) {
        try(final Txn transaction = broker.continueOrBeginTransaction()) {
            final CollectionConfiguration conf = getConfiguration(broker, getLocalCollectionData(transaction));
            final IndexSpec indexSpec;
            // Without a collection configuration the broker's default index configuration applies.
            if (conf == null) {
                indexSpec = broker.getIndexConfiguration();
            } else {
                indexSpec = conf.getIndexConfiguration();
            }
            transaction.commit();
            return indexSpec;
        } catch (final TransactionException e) {
            LOG.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public GeneralRangeIndexSpec getIndexByPathConfiguration(final DBBroker broker, final NodePath nodePath) {
        final IndexSpec idxSpec = getIndexConfiguration(broker);
        // With no index configuration there is no entry for the path, and null is returned.
        return idxSpec == null ? null : idxSpec.getIndexByPath(nodePath);
    }

    @Override
    public QNameRangeIndexSpec getIndexByQNameConfiguration(final DBBroker broker, final QName nodeName) {
        final IndexSpec idxSpec = getIndexConfiguration(broker);
        return idxSpec == null ? null : idxSpec.getIndexByQName(nodeName);
    }

    @Override
    public String toString() {
        try(final DBBroker broker = pool.getBroker();
                final Txn transaction = broker.continueOrBeginTransaction()) {
            final MutableCollectionData localCollectionData = getLocalCollectionData(transaction);
            StringBuilder buf = new StringBuilder();
            buf.append(getURI(localCollectionData));
            buf.append("[");

            final Iterator<String> documentNameIterator;
            // Only document names already cached by this transaction are listed; otherwise a
            // placeholder is printed, so toString never loads documents from the store.
            if(localCollectionData != null && localCollectionData.getDocuments() != null) {
                documentNameIterator = localCollectionData.getDocuments().keySet().iterator();
            } else {
                documentNameIterator = null;    // TODO(AR) reconsider this, maybe load them?
            }

            if (documentNameIterator != null) {
                while (documentNameIterator.hasNext()) {
                    buf.append(documentNameIterator.next());
                    if (documentNameIterator.hasNext()) {
                        buf.append(", ");
                    }
                }
            } else {
                buf.append("{lazily-loaded}");
            }

            buf.append("]");
            transaction.commit();
            return buf.toString();

        } catch (final EXistException e) {
            LOG.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}

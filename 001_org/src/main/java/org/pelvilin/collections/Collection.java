/*
 * Defines a database collection as callers see it: child collections and documents, lookups by
 * name, storage of XML and binary resources, removal, permissions, configuration and serialization
 * of its store entry. Many operations are handed the DBBroker that does the work, and many also
 * take the Txn they belong to. XML content goes through validateXMLResource, which returns an
 * IndexInfo. A store overload then takes that IndexInfo with content of the same form: an
 * InputSource, optionally with an XMLReader, a String or a DOM Node. Binary content is added by
 * addBinaryResource, either by URI or onto a BinaryDocument.
 */
package org.pelvilin.collections;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.pelvilin.EXistException;
import org.pelvilin.collections.triggers.TriggerException;
import org.pelvilin.dom.QName;
import org.pelvilin.dom.persistent.BinaryDocument;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.DocumentSet;
import org.pelvilin.dom.persistent.LockedDocument;
import org.pelvilin.dom.persistent.MutableDocumentSet;
import org.pelvilin.security.Permission;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.security.Subject;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.DBBroker.PreserveType;
import org.pelvilin.storage.GeneralRangeIndexSpec;
import org.pelvilin.storage.IndexSpec;
import org.pelvilin.storage.NodePath;
import org.pelvilin.storage.QNameRangeIndexSpec;
import org.pelvilin.storage.io.VariableByteOutputStream;
import org.pelvilin.storage.lock.Lock.LockMode;
import org.pelvilin.storage.lock.LockedDocumentMap;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.LockException;
import org.pelvilin.xmldb.XmldbURI;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A collection of the database: its sub-collections by name and its documents, with their
 * permission checks and triggers. SharedCollection is a committed collection as one transaction
 * sees it; TxnLocalMutableCollection is a collection created in the current transaction. Both are
 * ordered and compared by collection id. Closing a collection releases nothing.
 */
public interface Collection extends Comparable<Collection>, AutoCloseable {

    void setPath(XmldbURI path);

    void setPath(XmldbURI path, boolean updateChildren);

    /**
     * Declares only PermissionDeniedException, while most mutators here also declare
     * LockException. The child is passed as a Collection, not as a name.
     */
    void addCollection(DBBroker broker, Collection child) throws PermissionDeniedException;

    /**
     * Each returned CollectionEntry holds null permissions and a created time of 0 until its
     * readMetadata runs. DocumentEntry, for instance, fills both from its document at that point.
     */
    List<CollectionEntry> getEntries(DBBroker broker, Txn transaction) throws PermissionDeniedException, LockException, IOException;

    /**
     * Takes the name as a plain String, while hasChildCollection and hasDocument take an XmldbURI.
     * getResourceEntry below has the same shape for resources.
     */
    CollectionEntry getChildCollectionEntry(DBBroker broker, Txn transaction, String name) throws PermissionDeniedException, LockException, IOException;

    CollectionEntry getResourceEntry(DBBroker broker, Txn transaction, String name) throws PermissionDeniedException, LockException, IOException;

    boolean isTempCollection();

    /**
     * Takes the transaction before the broker, as the document, store and removal methods do,
     * while getEntries and allDocs take the broker first. The types differ, so swapped arguments
     * fail to compile.
     */
    void addDocument(Txn transaction, DBBroker broker, DocumentImpl doc) throws PermissionDeniedException, LockException;

    /**
     * Unlike addDocument, it takes no transaction and declares no LockException.
     */
    void unlinkDocument(DBBroker broker, DocumentImpl doc) throws PermissionDeniedException;

    /**
     * Yields XmldbURI values, not Collection objects. The NoLock form below has the same signature
     * and exceptions.
     */
    Iterator<XmldbURI> collectionIterator(DBBroker broker) throws PermissionDeniedException;

    Iterator<XmldbURI> collectionIteratorNoLock(DBBroker broker) throws PermissionDeniedException;

    /**
     * Returns Collection objects, unlike collectionIterator, and takes a Subject beside the broker
     * and transaction.
     */
    List<Collection> getDescendants(DBBroker broker, Txn transaction, Subject user) throws PermissionDeniedException;

    /**
     * The three allDocs forms add arguments in turn: a LockedDocumentMap, then a LockMode. Only
     * the last is typed to return DocumentSet instead of MutableDocumentSet.
     */
    MutableDocumentSet allDocs(DBBroker broker, Txn transaction, MutableDocumentSet docs, boolean recursive) throws LockException, PermissionDeniedException;

    MutableDocumentSet allDocs(DBBroker broker, Txn transaction, MutableDocumentSet docs, boolean recursive, LockedDocumentMap lockMap) throws LockException, PermissionDeniedException;

    DocumentSet allDocs(DBBroker broker, Txn transaction, MutableDocumentSet docs, boolean recursive, LockedDocumentMap lockMap, LockMode lockType) throws LockException, PermissionDeniedException;

    /**
     * Of getDocuments, getDocumentsNoLock and the lockMap form below, only the lockMap form
     * declares LockException.
     */
    DocumentSet getDocuments(DBBroker broker, MutableDocumentSet docs) throws PermissionDeniedException;

    DocumentSet getDocumentsNoLock(DBBroker broker, MutableDocumentSet docs) throws PermissionDeniedException;

    DocumentSet getDocuments(DBBroker broker, MutableDocumentSet docs, LockedDocumentMap lockMap, LockMode lockType) throws LockException, PermissionDeniedException;

    int getMemorySize();

    int getMemorySizeNoLock();

    int getChildCollectionCount(DBBroker broker) throws PermissionDeniedException;

    boolean isEmpty(DBBroker broker) throws PermissionDeniedException;

    /**
     * The document named by name's last segment, or null if there is none.
     */
    DocumentImpl getDocument(Txn transaction, DBBroker broker, XmldbURI name) throws PermissionDeniedException;

    /**
     * Returns a LockedDocument instead of a bare DocumentImpl, and the overload below names the
     * LockMode explicitly. Both declare LockException, which getDocument does not.
     */
    LockedDocument getDocumentWithLock(Txn transaction, DBBroker broker, XmldbURI name) throws LockException, PermissionDeniedException;

    LockedDocument getDocumentWithLock(Txn transaction, DBBroker broker, XmldbURI name, LockMode lockMode) throws LockException, PermissionDeniedException;

    /**
     * Names the document by a raw String path, whereas getDocument and getDocumentWithLock take an
     * XmldbURI.
     */
    DocumentImpl getDocumentNoLock(Txn transaction, DBBroker broker, String rawPath) throws PermissionDeniedException;

    int getDocumentCount(DBBroker broker) throws PermissionDeniedException;

    int getDocumentCountNoLock(DBBroker broker) throws PermissionDeniedException;

    int getId();

    UUID getUuid();

    XmldbURI getURI();

    XmldbURI getParentURI();

    Permission getPermissions();

    Permission getPermissionsNoLock();

    /**
     * The returned CollectionMetadata only refers back to a collection, so the metadata itself
     * comes from this interface's getters, such as getPermissions, getCreated and getUuid.
     */
    CollectionMetadata getMetadata();

    boolean hasDocument(DBBroker broker, XmldbURI name) throws PermissionDeniedException;

    boolean hasChildCollection(DBBroker broker, XmldbURI name) throws PermissionDeniedException;

    boolean hasChildCollectionNoLock(DBBroker broker, XmldbURI name) throws PermissionDeniedException;

    /**
     * Of the two document iterators, only this one declares LockException; both yield
     * DocumentImpl.
     */
    Iterator<DocumentImpl> iterator(DBBroker broker) throws PermissionDeniedException, LockException;

    Iterator<DocumentImpl> iteratorNoLock(DBBroker broker) throws PermissionDeniedException;

    /**
     * Writes the collection entry: the snapshot sequence number first, then the collection id,
     * which the collection store reads back from the entry.
     */
    void serialize(Txn transaction, VariableByteOutputStream ostream) throws IOException, LockException;

    /**
     * Takes no transaction, and names the child by XmldbURI rather than by Collection as
     * addCollection does.
     */
    void removeCollection(DBBroker broker, XmldbURI name) throws LockException, PermissionDeniedException;

    /**
     * The removal forms take either a DocumentImpl or an XmldbURI, and all of them declare
     * TriggerException. Only removeResource and removeXMLResource also declare IOException.
     */
    void removeResource(Txn transaction, DBBroker broker, DocumentImpl doc) throws PermissionDeniedException, LockException, IOException, TriggerException;

    void removeXMLResource(Txn transaction, DBBroker broker, XmldbURI docUri) throws PermissionDeniedException, TriggerException, LockException, IOException;

    void removeBinaryResource(Txn transaction, DBBroker broker, XmldbURI docUri) throws PermissionDeniedException, LockException, TriggerException;

    void removeBinaryResource(Txn transaction, DBBroker broker, DocumentImpl doc) throws PermissionDeniedException, LockException, TriggerException;

    /**
     * The four store forms take the IndexInfo that validateXMLResource returned plus content in
     * one of its forms, and never a document URI.
     */
    void store(Txn transaction, DBBroker broker, IndexInfo info, InputSource source) throws EXistException, PermissionDeniedException, SAXException, LockException;

    void store(Txn transaction, DBBroker broker, IndexInfo info, InputSource source, XMLReader reader) throws EXistException, PermissionDeniedException, SAXException, LockException;

    void store(Txn transaction, DBBroker broker, IndexInfo info, String data) throws EXistException, PermissionDeniedException, SAXException, LockException;

    void store(Txn transaction, DBBroker broker, IndexInfo info, Node node) throws EXistException, PermissionDeniedException, SAXException, LockException;

    /**
     * Each content form comes with and without an Optional<UUID>, eight overloads in all. Among
     * the XML storage calls, only these declare IOException.
     */
    IndexInfo validateXMLResource(Txn transaction, DBBroker broker, XmldbURI docUri, String data) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException;

    IndexInfo validateXMLResource(Txn transaction, DBBroker broker, XmldbURI docUri, String data, Optional<UUID> uuid) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException;

    IndexInfo validateXMLResource(Txn transaction, DBBroker broker, XmldbURI docUri, InputSource source) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException;

    IndexInfo validateXMLResource(Txn transaction, DBBroker broker, XmldbURI docUri, InputSource source, Optional<UUID> uuid) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException;

    IndexInfo validateXMLResource(Txn transaction, DBBroker broker, XmldbURI docUri, InputSource source, XMLReader reader) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException;

    IndexInfo validateXMLResource(Txn transaction, DBBroker broker, XmldbURI docUri, InputSource source, XMLReader reader, Optional<UUID> uuid) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException;

    IndexInfo validateXMLResource(Txn transaction, DBBroker broker, XmldbURI docUri, Node node) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException;

    IndexInfo validateXMLResource(Txn transaction, DBBroker broker, XmldbURI docUri, Node node, Optional<UUID> uuid) throws EXistException, PermissionDeniedException, SAXException, LockException, IOException;

    /**
     * Content is a byte array, or an InputStream with an explicit long size. Created and modified
     * Dates and an Optional<UUID> are optional extras. The last two forms take an existing
     * BinaryDocument in place of the URI.
     */
    BinaryDocument addBinaryResource(Txn transaction, DBBroker broker, XmldbURI docUri, byte[] data, String mimeType) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException;

    BinaryDocument addBinaryResource(Txn transaction, DBBroker broker, XmldbURI docUri, byte[] data, String mimeType, Optional<UUID> uuid) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException;

    BinaryDocument addBinaryResource(Txn transaction, DBBroker broker, XmldbURI docUri, byte[] data, String mimeType, Date created, Date modified) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException;

    BinaryDocument addBinaryResource(Txn transaction, DBBroker broker, XmldbURI docUri, byte[] data, String mimeType, Date created, Date modified, Optional<UUID> uuid) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException;

    BinaryDocument addBinaryResource(Txn transaction, DBBroker broker, XmldbURI docUri, InputStream is, String mimeType, long size) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException;

    BinaryDocument addBinaryResource(Txn transaction, DBBroker broker, XmldbURI docUri, InputStream is, String mimeType, long size, Optional<UUID> uuid) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException;

    BinaryDocument addBinaryResource(Txn transaction, DBBroker broker, XmldbURI docUri, InputStream is, String mimeType, long size, Date created, Date modified) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException;

    BinaryDocument addBinaryResource(Txn transaction, DBBroker broker, XmldbURI docUri, InputStream is, String mimeType, long size, Date created, Date modified, Optional<UUID> clientUuid) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException;

    /**
     * Declares only IOException. Its BinaryDocument result has the type that the blob-taking
     * addBinaryResource forms accept.
     */
    BinaryDocument validateBinaryResource(Txn transaction, DBBroker broker, XmldbURI docUri) throws IOException;

    BinaryDocument addBinaryResource(Txn transaction, DBBroker broker, BinaryDocument blob, InputStream is, String mimeType, long size, Date created, Date modified, Optional<UUID> clientUuid) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException;

    /**
     * Same as the form above, plus a PreserveType declared in DBBroker.
     */
    BinaryDocument addBinaryResource(Txn transaction, DBBroker broker, BinaryDocument blob, InputStream is, String mimeType, long size, Date created, Date modified, Optional<UUID> clientUuid, PreserveType preserve) throws EXistException, PermissionDeniedException, LockException, TriggerException, IOException;

    /**
     * The mode is a plain int, and the call declares LockException as well as
     * PermissionDeniedException.
     */
    void setPermissions(DBBroker broker, int mode) throws LockException, PermissionDeniedException;

    CollectionConfiguration getConfiguration(DBBroker broker);

    /**
     * The creation time is a long timestamp, the same type that CollectionEntry.getCreated
     * returns.
     */
    void setCreated(long timestamp);

    long getCreated();

    /**
     * Index settings come three ways: the whole IndexSpec, a GeneralRangeIndexSpec by NodePath, or
     * a QNameRangeIndexSpec by QName.
     */
    IndexSpec getIndexConfiguration(DBBroker broker);

    GeneralRangeIndexSpec getIndexByPathConfiguration(DBBroker broker, NodePath nodePath);

    QNameRangeIndexSpec getIndexByQNameConfiguration(DBBroker broker, QName nodeName);

    /**
     * Redeclared without a throws clause, so try-with-resources over a Collection needs no catch
     * for the Exception that AutoCloseable.close declares.
     */
    @Override
    void close();
}

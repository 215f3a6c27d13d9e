package org.pelvilin.dom.persistent;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import org.pelvilin.collections.Collection;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.security.Account;
import org.pelvilin.security.Permission;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.io.VariableByteInput;
import org.pelvilin.storage.io.VariableByteOutputStream;
import org.pelvilin.storage.rocks.uuid.UUIDStoreException;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.MimeType;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Stand-in for the engine's persistent XML document (the engine's DOM is not part of this storage
 * layer): the document entry that the collection store keeps, that is its id, its name in its
 * collection, its UUID, its permissions, times and media type. Its nodes are kept in the DOM store
 * (see StoredNode); as a node handle it is the document node.
 */
public class DocumentImpl implements NodeHandle {

    public static final byte XML_FILE = 0;
    public static final byte BINARY_FILE = 1;

    private static final int DEFAULT_MODE = 0644;

    private final BrokerPool pool;
    private Collection collection;
    private final int docId;
    private final XmldbURI fileURI;
    private final UUID uuid;
    private Permission permissions;
    private long created;
    private long lastModified;
    private String mimeType = MimeType.XML_TYPE.getName();

    /**
     * A new document, owned by the subject of the thread's broker, created now. Without a UUID a
     * new one is generated.
     */
    public DocumentImpl(final BrokerPool pool, final Collection collection, final int docId, final XmldbURI fileURI, final Optional<UUID> uuid) {
        this(pool, collection, docId, fileURI, uuid.orElseGet(() -> generateUuid(pool)));
        final DBBroker broker = pool.getActiveBroker();
        final Account owner = broker != null ? broker.getCurrentSubject() : pool.getSecurityManager().getSystemSubject();
        this.permissions = new Permission(owner, DEFAULT_MODE);
        this.created = System.currentTimeMillis();
        this.lastModified = created;
    }

    protected DocumentImpl(final BrokerPool pool, final Collection collection, final int docId, final XmldbURI fileURI, final UUID uuid) {
        this.pool = pool;
        this.collection = collection;
        this.docId = docId;
        this.fileURI = fileURI;
        this.uuid = uuid;
    }

    private static UUID generateUuid(final BrokerPool pool) {
        try {
            return pool.getUUIDGenerator().generate();
        } catch (final UUIDStoreException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public BrokerPool getBrokerPool() {
        return pool;
    }

    public int getDocId() {
        return docId;
    }

    public byte getResourceType() {
        return XML_FILE;
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(final Collection collection) {
        this.collection = collection;
    }

    /**
     * The document's name in its collection.
     */
    public XmldbURI getFileURI() {
        return fileURI;
    }

    public XmldbURI getURI() {
        return collection.getURI().append(fileURI);
    }

    public UUID getUuid() {
        return uuid;
    }

    public Permission getPermissions() {
        return permissions;
    }

    public void setPermissions(final Permission permissions) {
        this.permissions = permissions;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(final long created) {
        this.created = created;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(final long lastModified) {
        this.lastModified = lastModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * This stand-in keeps no user locks on documents, so there is never a lock holder.
     */
    @Nullable
    public Account getUserLock() {
        return null;
    }

    /**
     * Takes other's metadata (media type, permissions, times); a document replacing prev keeps
     * prev's creation time.
     */
    public void copyOf(final DBBroker broker, final Txn transaction, final DocumentImpl other, @Nullable final DocumentImpl prev) {
        this.mimeType = other.mimeType;
        this.permissions = other.permissions.copy();
        this.lastModified = other.lastModified;
        this.created = prev != null ? prev.created : other.created;
    }

    @Override
    public DocumentImpl getOwnerDocument() {
        return this;
    }

    @Override
    public NodeId getNodeId() {
        return NodeId.DOCUMENT_NODE;
    }

    /**
     * Layout: the document id, the name, the 16 UUID bytes, then the permissions, the creation and
     * modification times and the media type.
     */
    public void write(final Txn transaction, final VariableByteOutputStream ostream) throws IOException {
        ostream.writeInt(docId);
        ostream.writeUTF(fileURI.toString());
        ostream.writeUuid(uuid);
        permissions.write(ostream);
        ostream.writeLong(created);
        ostream.writeLong(lastModified);
        ostream.writeUTF(mimeType);
    }

    /**
     * Reads what write wrote. The document has no collection until one is set.
     */
    public static DocumentImpl read(final BrokerPool pool, final Txn transaction, final VariableByteInput istream) throws IOException {
        final DocumentImpl doc = new DocumentImpl(pool, null, istream.readInt(), XmldbURI.create(istream.readUTF()), readUuid(istream));
        doc.readMetadata(istream);
        return doc;
    }

    protected static UUID readUuid(final VariableByteInput istream) throws IOException {
        final byte[] uuid = new byte[16];
        istream.read(uuid);
        final ByteBuffer buf = ByteBuffer.wrap(uuid);
        return new UUID(buf.getLong(), buf.getLong());
    }

    protected void readMetadata(final VariableByteInput istream) throws IOException {
        permissions = Permission.read(pool.getSecurityManager(), istream);
        created = istream.readLong();
        lastModified = istream.readLong();
        mimeType = istream.readUTF();
    }
}

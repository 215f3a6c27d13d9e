package org.pelvilin.dom.persistent;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.pelvilin.collections.Collection;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.storage.io.VariableByteInput;
import org.pelvilin.storage.io.VariableByteOutputStream;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Stand-in for the engine's persistent XML document (its DOM is not part of this storage layer):
 * the document entry that the collection store keeps, that is its id, its name in its collection
 * and its UUID.
 */
public class DocumentImpl {

    public static final byte XML_FILE = 0;
    public static final byte BINARY_FILE = 1;

    private Collection collection;
    private final int docId;
    private final XmldbURI fileURI;
    private final UUID uuid;

    public DocumentImpl(final BrokerPool pool, final Collection collection, final int docId, final XmldbURI fileURI, final UUID uuid) {
        this.collection = collection;
        this.docId = docId;
        this.fileURI = fileURI;
        this.uuid = uuid;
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

    /**
     * Layout: the document id, the name, then the 16 UUID bytes.
     */
    public void write(final Txn transaction, final VariableByteOutputStream ostream) throws IOException {
        ostream.writeInt(docId);
        ostream.writeUTF(fileURI.toString());
        ostream.writeUuid(uuid);
    }

    /**
     * Reads what write wrote. The document has no collection until one is set.
     */
    public static DocumentImpl read(final BrokerPool pool, final Txn transaction, final VariableByteInput istream) throws IOException {
        final int docId = istream.readInt();
        final XmldbURI fileURI = XmldbURI.create(istream.readUTF());
        final byte[] uuid = new byte[16];
        istream.read(uuid);
        final ByteBuffer buf = ByteBuffer.wrap(uuid);
        return new DocumentImpl(pool, null, docId, fileURI, new UUID(buf.getLong(), buf.getLong()));
    }
}

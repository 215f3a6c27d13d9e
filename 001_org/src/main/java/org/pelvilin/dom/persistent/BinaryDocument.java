package org.pelvilin.dom.persistent;

import java.io.IOException;
import java.util.Optional;
import java.util.UUID;

import org.pelvilin.collections.Collection;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.storage.io.VariableByteInput;
import org.pelvilin.storage.io.VariableByteOutputStream;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.MimeType;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Stand-in for the engine's binary resource: a document entry whose resource type is BINARY_FILE,
 * with the length of its content. The content is kept in the DOM store under the key of the
 * document node.
 */
public class BinaryDocument extends DocumentImpl {

    private long contentLength = 0;

    public BinaryDocument(final BrokerPool pool, final Collection collection, final int docId, final XmldbURI fileURI, final Optional<UUID> uuid) {
        super(pool, collection, docId, fileURI, uuid);
        setMimeType(MimeType.BINARY_TYPE.getName());
    }

    /**
     * A new version, with a new id, of oldDoc: it keeps oldDoc's name, collection, UUID and
     * metadata.
     */
    public BinaryDocument(final int docId, final DocumentImpl oldDoc) {
        super(oldDoc.getBrokerPool(), oldDoc.getCollection(), docId, oldDoc.getFileURI(), oldDoc.getUuid());
        copyOf(null, null, oldDoc, oldDoc);
    }

    private BinaryDocument(final BrokerPool pool, final int docId, final XmldbURI fileURI, final UUID uuid) {
        super(pool, null, docId, fileURI, uuid);
    }

    @Override
    public byte getResourceType() {
        return BINARY_FILE;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(final long contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * Layout: the document entry, then the content length.
     */
    @Override
    public void write(final Txn transaction, final VariableByteOutputStream ostream) throws IOException {
        super.write(transaction, ostream);
        ostream.writeLong(contentLength);
    }

    public static BinaryDocument read(final BrokerPool pool, final Txn transaction, final VariableByteInput istream) throws IOException {
        final BinaryDocument doc = new BinaryDocument(pool, istream.readInt(), XmldbURI.create(istream.readUTF()), readUuid(istream));
        doc.readMetadata(istream);
        doc.contentLength = istream.readLong();
        return doc;
    }
}

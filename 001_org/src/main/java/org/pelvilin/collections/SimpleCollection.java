package org.pelvilin.collections;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.io.VariableByteArrayInput;
import org.pelvilin.storage.io.VariableByteOutputStream;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Stand-in for the engine's collection objects (SharedCollection and TxnLocalMutableCollection are
 * not in this storage layer yet): a collection entry of the collection store, whose documents are
 * read from the store when asked for.
 */
public class SimpleCollection implements Collection {

    private final int id;
    private final XmldbURI uri;
    private final UUID uuid;

    public SimpleCollection(final int id, final XmldbURI uri, final UUID uuid) {
        this.id = id;
        this.uri = uri;
        this.uuid = uuid;
    }

    /**
     * Reads the entry that serialize wrote for the collection at uri.
     */
    public static SimpleCollection read(final XmldbURI uri, final byte[] data) throws IOException {
        final VariableByteArrayInput istream = new VariableByteArrayInput(data);
        istream.skip(1);
        final int id = istream.readInt();
        final byte[] uuid = new byte[16];
        istream.read(uuid);
        final ByteBuffer buf = ByteBuffer.wrap(uuid);
        return new SimpleCollection(id, uri, new UUID(buf.getLong(), buf.getLong()));
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public XmldbURI getURI() {
        return uri;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public void serialize(final Txn transaction, final VariableByteOutputStream ostream) {
        ostream.writeLong(transaction.getRdomSnapshot().getSequenceNumber());
        ostream.writeInt(id);
        ostream.writeUuid(uuid);
    }

    @Override
    public DocumentImpl getDocument(final Txn transaction, final DBBroker broker, final XmldbURI name) throws PermissionDeniedException {
        final DocumentImpl[] found = new DocumentImpl[1];
        try {
            broker.getBrokerPool().getRocksCollectionStore().getDocuments(broker.getBrokerPool(), transaction, id, doc -> {
                if (doc.getFileURI().equals(name.lastSegment())) {
                    doc.setCollection(this);
                    found[0] = doc;
                }
            });
        } catch (final IOException e) {
            throw new PermissionDeniedException(e.getMessage(), e);
        }
        return found[0];
    }
}

package org.pelvilin.dom.persistent;

import java.io.IOException;
import java.util.UUID;

import org.pelvilin.collections.Collection;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.storage.io.VariableByteInput;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Stand-in for the engine's binary resource: a document entry whose resource type is BINARY_FILE.
 */
public class BinaryDocument extends DocumentImpl {

    public BinaryDocument(final BrokerPool pool, final Collection collection, final int docId, final XmldbURI fileURI, final UUID uuid) {
        super(pool, collection, docId, fileURI, uuid);
    }

    @Override
    public byte getResourceType() {
        return BINARY_FILE;
    }

    public static BinaryDocument read(final BrokerPool pool, final Txn transaction, final VariableByteInput istream) throws IOException {
        final DocumentImpl doc = DocumentImpl.read(pool, transaction, istream);
        return new BinaryDocument(pool, null, doc.getDocId(), doc.getFileURI(), doc.getUuid());
    }
}

package org.pelvilin.collections;

import java.io.IOException;
import java.util.UUID;

import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.io.VariableByteOutputStream;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.LockException;
import org.pelvilin.xmldb.XmldbURI;

/**
 * A collection of the database: as far as the storage layer uses it, its id, URI and UUID, its
 * stored form, and its documents by name.
 */
public interface Collection {

    int getId();

    XmldbURI getURI();

    UUID getUuid();

    /**
     * Writes the collection entry: the snapshot sequence number first, then the collection id,
     * which the collection store reads back from the entry.
     */
    void serialize(Txn transaction, VariableByteOutputStream ostream) throws IOException, LockException;

    /**
     * The document named by name's last segment, or null if there is none.
     */
    DocumentImpl getDocument(Txn transaction, DBBroker broker, XmldbURI name) throws PermissionDeniedException;
}

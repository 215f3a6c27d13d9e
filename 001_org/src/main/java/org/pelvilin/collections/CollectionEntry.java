package org.pelvilin.collections;

import java.io.IOException;

import org.pelvilin.security.Permission;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.LockException;
import org.pelvilin.xmldb.XmldbURI;

/**
 * An entry of a collection listing: a sub-collection or a document, with its metadata once
 * readMetadata has read it.
 */
public abstract class CollectionEntry {

    private final XmldbURI uri;
    protected Permission permissions;
    protected long created;

    protected CollectionEntry(final XmldbURI uri) {
        this.uri = uri;
    }

    public abstract void readMetadata(DBBroker broker, Txn transaction) throws PermissionDeniedException, LockException, IOException;

    public XmldbURI getUri() {
        return uri;
    }

    public Permission getPermissions() {
        return permissions;
    }

    public long getCreated() {
        return created;
    }
}

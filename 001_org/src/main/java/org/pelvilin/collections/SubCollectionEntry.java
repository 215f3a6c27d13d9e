package org.pelvilin.collections;

import java.io.IOException;

import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.security.SecurityManager;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.xmldb.XmldbURI;

/**
 * The listing entry of a sub-collection, by its full URI. Its owner comes with the permissions
 * read from the store, so the security manager is not needed here.
 */
public class SubCollectionEntry extends CollectionEntry {

    public SubCollectionEntry(final SecurityManager securityManager, final XmldbURI uri) {
        super(uri);
    }

    @Override
    public void readMetadata(final DBBroker broker, final Txn transaction) throws PermissionDeniedException, IOException {
        final Collection collection = broker.getCollection(transaction, getUri());
        if (collection == null) {
            throw new IOException("Collection not found: " + getUri());
        }
        permissions = collection.getPermissionsNoLock();
        created = collection.getCreated();
    }
}

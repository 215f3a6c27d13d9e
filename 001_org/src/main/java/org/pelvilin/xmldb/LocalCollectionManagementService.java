package org.pelvilin.xmldb;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;

/**
 * Creates the collections of the embedded database.
 */
public class LocalCollectionManagementService extends LocalService implements org.xmldb.api.modules.CollectionManagementService {

    LocalCollectionManagementService(final LocalCollection collection) {
        super(collection, SERVICE_NAME);
    }

    /**
     * The collection of this path, created with any missing ancestors if there is none; a
     * relative path is taken from this service's collection.
     */
    @Override
    public Collection createCollection(final String name) throws XMLDBException {
        final XmldbURI path = name.startsWith("/") ? XmldbURI.create(name).toCollectionPathURI() : collection.getPath().append(name).toCollectionPathURI();
        collection.with((broker, transaction, parent) -> broker.getOrCreateCollection(transaction, path));
        return collection.at(path);
    }

    @Override
    public void removeCollection(final String name) throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED, "Collections are not removed");
    }
}

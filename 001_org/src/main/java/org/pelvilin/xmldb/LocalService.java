/*
 * Holds the state of the database's services: the collection a service works on, its name, and
 * properties kept per service instance, apart from the collection's own properties.
 */
package org.pelvilin.xmldb;

import java.util.HashMap;
import java.util.Map;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Service;
import org.xmldb.api.base.XMLDBException;

/**
 * A service of the embedded database, working on one of its collections.
 */
abstract class LocalService implements Service {

    /**
     * Protected and not final: subclasses read it on each call, so after setCollection their later
     * calls work on the new collection.
     */
    protected LocalCollection collection;
    private final String name;
    private final Map<String, String> properties = new HashMap<>();

    LocalService(final LocalCollection collection, final String name) {
        this.collection = collection;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public void setCollection(final Collection collection) throws XMLDBException {
        // Only a LocalCollection has the with and at methods that the services call on it.
        if (!(collection instanceof LocalCollection)) {
            throw new XMLDBException(ErrorCodes.INVALID_COLLECTION, "Not a collection of the embedded database");
        }
        this.collection = (LocalCollection) collection;
    }

    @Override
    public String getProperty(final String name) {
        return properties.get(name);
    }

    @Override
    public void setProperty(final String name, final String value) {
        properties.put(name, value);
    }
}

package org.pelvilin.collections;

import java.util.Iterator;

import org.pelvilin.EXistException;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Stand-in for the engine's collection configuration manager (configuration documents are not read
 * by this storage layer): every collection has the database's default configuration, so there is
 * nothing to load or forget.
 */
public class CollectionConfigurationManager {

    private final CollectionConfiguration defaultConfiguration;

    public CollectionConfigurationManager(final CollectionConfiguration defaultConfiguration) {
        this.defaultConfiguration = defaultConfiguration;
    }

    public CollectionConfiguration getConfiguration(final XmldbURI collectionUri) {
        return defaultConfiguration;
    }

    public void invalidate(final XmldbURI collectionUri, final BrokerPool pool) {
    }

    public void loadConfiguration(final DBBroker broker, final XmldbURI collectionUri, final Iterator<DocumentImpl> documents) throws EXistException {
    }
}

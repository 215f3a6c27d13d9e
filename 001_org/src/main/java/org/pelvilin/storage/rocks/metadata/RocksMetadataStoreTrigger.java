/*
 * Keeps stored metadata in step with document and collection changes by acting as a trigger. After
 * a copy, it loads the source resource and has the broker pool's metadata store copy its entries
 * to the new resource. Before a delete, it has the store remove the resource's entries. Failures
 * from the store, or permission failures while looking up the source, are wrapped in
 * TriggerException for the trigger framework.
 */
package org.pelvilin.storage.rocks.metadata;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.pelvilin.collections.Collection;
import org.pelvilin.collections.triggers.CollectionTrigger;
import org.pelvilin.collections.triggers.DocumentTrigger;
import org.pelvilin.collections.triggers.TriggerException;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Document and Collection Trigger that automatically removes any stored metadata
 * for a Document or Collection when either is removed from the database.
 */
public class RocksMetadataStoreTrigger implements DocumentTrigger, CollectionTrigger {

    /**
     * No parameters are read, so any trigger configuration is ignored.
     */
    @Override
    public void configure(final DBBroker broker, final Txn transaction, final Collection parent, final Map<String, List<? extends Object>> parameters) throws TriggerException {
        // do nothing
    }

    /**
     * Reports itself as non-validating, and setValidating has no effect.
     */
    @Override public boolean isValidating() {
        return false;
    }

    @Override public void setValidating(final boolean b) {
    }

    @Override
    public void afterCopyDocument(final DBBroker broker, final Txn transaction, final DocumentImpl destDocument, final XmldbURI srcUri, final UUID srcUuid) throws TriggerException {
        try {
            // The source document is found again from its old URI: the parent collection comes
            // from the URI minus its last segment, and the document comes from that last segment.
            final Collection collection = broker.getCollection(transaction, srcUri.removeLastSegment());
            final DocumentImpl srcDoc = collection.getDocument(transaction, broker, srcUri.lastSegment());

            broker.getBrokerPool().getRocksMetadataStore().copy(broker, transaction, srcDoc, destDocument);
        } catch (final PermissionDeniedException | IOException e) {
            throw new TriggerException(e);
        }
    }

    /**
     * Runs before the delete, so the document is still available to pass to the store.
     */
    @Override
    public void beforeDeleteDocument(final DBBroker broker, final Txn txn, final DocumentImpl document) throws TriggerException {
        try {
            broker.getBrokerPool().getRocksMetadataStore().remove(broker, txn, document);
        } catch (final IOException e) {
            throw new TriggerException(e);
        }
    }

    @Override
    public void afterCopyCollection(final DBBroker broker, final Txn txn, final Collection collection, final XmldbURI oldUri) throws TriggerException {
        try {
            // The old URI is looked up again, so the source collection must still be reachable
            // when this trigger runs.
            final Collection srcCollection = broker.getCollection(txn, oldUri);
            broker.getBrokerPool().getRocksMetadataStore().copy(broker, txn, srcCollection, collection);
        } catch (final PermissionDeniedException | IOException e) {
            throw new TriggerException(e);
        }
    }

    @Override
    public void beforeDeleteCollection(final DBBroker broker, final Txn txn, final Collection collection) throws TriggerException {
        try {
            broker.getBrokerPool().getRocksMetadataStore().remove(broker, txn, collection);
        } catch (final IOException e) {
            throw new TriggerException(e);
        }
    }
}

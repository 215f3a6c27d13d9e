package org.pelvilin.collections.triggers;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.pelvilin.collections.Collection;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Stand-in for the engine's document trigger type (the engine's trigger framework is not part of
 * this storage layer): the callbacks a document trigger gets, fired by DocumentTriggers. A trigger
 * overrides the callbacks it needs; the others do nothing.
 */
public interface DocumentTrigger {

    void configure(DBBroker broker, Txn transaction, Collection parent, Map<String, List<? extends Object>> parameters) throws TriggerException;

    boolean isValidating();

    void setValidating(boolean validating);

    default void beforeCreateDocument(final DBBroker broker, final Txn transaction, final XmldbURI uri, final UUID uuid) throws TriggerException {
    }

    default void afterCreateDocument(final DBBroker broker, final Txn transaction, final DocumentImpl document) throws TriggerException {
    }

    default void beforeUpdateDocument(final DBBroker broker, final Txn transaction, final DocumentImpl document) throws TriggerException {
    }

    default void afterUpdateDocument(final DBBroker broker, final Txn transaction, final DocumentImpl document) throws TriggerException {
    }

    void afterCopyDocument(DBBroker broker, Txn transaction, DocumentImpl document, XmldbURI oldUri, UUID oldUuid) throws TriggerException;

    void beforeDeleteDocument(DBBroker broker, Txn transaction, DocumentImpl document) throws TriggerException;

    default void afterDeleteDocument(final DBBroker broker, final Txn transaction, final XmldbURI uri, final UUID uuid) throws TriggerException {
    }
}

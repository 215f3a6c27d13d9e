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
 * Stand-in for the engine's document trigger type (the engine that fires triggers is not part of
 * this storage layer): the callbacks a document trigger of the storage layer implements.
 */
public interface DocumentTrigger {

    void configure(DBBroker broker, Txn transaction, Collection parent, Map<String, List<? extends Object>> parameters) throws TriggerException;

    boolean isValidating();

    void setValidating(boolean validating);

    void afterCopyDocument(DBBroker broker, Txn transaction, DocumentImpl document, XmldbURI oldUri, UUID oldUuid) throws TriggerException;

    void beforeDeleteDocument(DBBroker broker, Txn transaction, DocumentImpl document) throws TriggerException;
}

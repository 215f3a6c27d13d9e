package org.pelvilin.collections.triggers;

import java.util.List;
import java.util.Map;

import org.pelvilin.collections.Collection;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Stand-in for the engine's collection trigger type (the engine that fires triggers is not part of
 * this storage layer): the callbacks a collection trigger of the storage layer implements.
 */
public interface CollectionTrigger {

    void configure(DBBroker broker, Txn transaction, Collection parent, Map<String, List<? extends Object>> parameters) throws TriggerException;

    void afterCopyCollection(DBBroker broker, Txn transaction, Collection collection, XmldbURI oldUri) throws TriggerException;

    void beforeDeleteCollection(DBBroker broker, Txn transaction, Collection collection) throws TriggerException;
}

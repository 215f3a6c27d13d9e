package org.pelvilin.indexing;

import org.pelvilin.dom.persistent.AttrImpl;
import org.pelvilin.dom.persistent.ElementImpl;
import org.pelvilin.storage.NodePath;
import org.pelvilin.storage.txn.Txn;

/**
 * Stand-in for the engine's index stream listener (the indexing framework is not part of this
 * storage layer): told of each element and attribute of the document being indexed. Listeners
 * form a chain, one per index worker.
 */
public interface StreamListener {

    enum ReindexMode {
        STORE, REMOVE_ALL_NODES, REMOVE_SOME_NODES, REPLACE_DOCUMENT, REMOVE_BINARY
    }

    void setNextInChain(StreamListener next);

    void startElement(Txn transaction, ElementImpl element, NodePath path);

    void endElement(Txn transaction, ElementImpl element, NodePath path);

    void attribute(Txn transaction, AttrImpl attrib, NodePath path);

    void startReplaceDocument(Txn transaction);

    void endReplaceDocument(Txn transaction);

    IndexWorker getWorker();
}

package org.pelvilin.indexing;

import java.io.IOException;
import java.util.Map;

import org.pelvilin.collections.Collection;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.DocumentSet;
import org.pelvilin.dom.persistent.NodeProxy;
import org.pelvilin.dom.persistent.NodeSet;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.Occurrences;
import org.pelvilin.xquery.XQueryContext;

/**
 * Stand-in for the engine's per-broker index worker (the indexing framework is not part of this
 * storage layer): it is told the document being indexed and the mode, collects the document's
 * nodes through its stream listener, and writes or removes them on flush.
 */
public interface IndexWorker {

    void setDocument(DocumentImpl document, StreamListener.ReindexMode mode);

    StreamListener getListener();

    MatchListener getMatchListener(DBBroker broker, NodeProxy proxy);

    void flush(Txn transaction) throws IOException;

    void removeCollection(Collection collection, DBBroker broker, Txn transaction, boolean reindex) throws PermissionDeniedException, IOException;

    Occurrences[] scanIndex(XQueryContext context, DocumentSet docs, NodeSet contextSet, Map<?, ?> hints) throws IOException;
}

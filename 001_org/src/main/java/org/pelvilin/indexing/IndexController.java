package org.pelvilin.indexing;

import java.io.IOException;
import java.util.List;

import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.storage.txn.Txn;

/**
 * Stand-in for the engine's index controller of a broker (the indexing framework is not part of
 * this storage layer): it hands the document being indexed to the broker's index workers, chains
 * their stream listeners, and flushes them.
 */
public class IndexController {

    private final List<IndexWorker> workers;
    private StreamListener listener = null;

    public IndexController(final List<IndexWorker> workers) {
        this.workers = workers;
    }

    /**
     * Sets the document and mode of every worker and returns the first listener of their chain.
     */
    public StreamListener getStreamListener(final DocumentImpl document, final StreamListener.ReindexMode mode) {
        StreamListener first = null;
        StreamListener last = null;
        for (final IndexWorker worker : workers) {
            worker.setDocument(document, mode);
            final StreamListener current = worker.getListener();
            current.setNextInChain(null);
            if (last == null) {
                first = current;
            } else {
                last.setNextInChain(current);
            }
            last = current;
        }
        listener = first;
        return first;
    }

    /**
     * The listener chain of the document being indexed.
     */
    public StreamListener getStreamListener() {
        return listener;
    }

    /**
     * The workers keep the document's nodes until flush, so starting needs nothing.
     */
    public void startIndexDocument(final Txn transaction, final StreamListener listener) {
    }

    /**
     * Ending leaves the collected nodes to the next flush.
     */
    public void endIndexDocument(final Txn transaction, final StreamListener listener) {
    }

    /**
     * Writes or removes what the workers collected, as their modes say.
     */
    public void flush(final Txn transaction) throws IOException {
        for (final IndexWorker worker : workers) {
            worker.flush(transaction);
        }
    }

    /**
     * Forgets the document being indexed; the listener chain stays for the end of a replace.
     */
    public void reset() {
        for (final IndexWorker worker : workers) {
            worker.setDocument(null, StreamListener.ReindexMode.STORE);
        }
    }
}

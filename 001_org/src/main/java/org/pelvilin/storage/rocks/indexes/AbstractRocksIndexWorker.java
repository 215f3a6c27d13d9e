package org.pelvilin.storage.rocks.indexes;

import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.indexing.IndexWorker;
import org.pelvilin.indexing.StreamListener.ReindexMode;
import org.pelvilin.storage.rocks.RocksDatabase;

/**
 * A base class for the workers of an index stored in RocksDB: it knows its index, the index's
 * store, and the document and mode it is indexing.
 */
public abstract class AbstractRocksIndexWorker<T extends AbstractRocksIndex> implements IndexWorker {

    private final T index;
    private DocumentImpl document = null;
    private ReindexMode mode = ReindexMode.STORE;

    protected AbstractRocksIndexWorker(final T index) {
        this.index = index;
    }

    protected T getIndex() {
        return index;
    }

    protected RocksDatabase getRocks() {
        return index.getRocks();
    }

    protected DocumentImpl getDocument() {
        return document;
    }

    protected ReindexMode getMode() {
        return mode;
    }

    @Override
    public void setDocument(final DocumentImpl document, final ReindexMode mode) {
        this.document = document;
        this.mode = mode;
    }
}

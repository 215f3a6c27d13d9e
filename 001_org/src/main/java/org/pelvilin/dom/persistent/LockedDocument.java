package org.pelvilin.dom.persistent;

import org.pelvilin.storage.lock.ManagedDocumentLock;

/**
 * A document together with the lock held on it; close releases the lock.
 */
public class LockedDocument implements AutoCloseable {

    private final ManagedDocumentLock lock;
    private final DocumentImpl document;

    public LockedDocument(final ManagedDocumentLock lock, final DocumentImpl document) {
        this.lock = lock;
        this.document = document;
    }

    public DocumentImpl getDocument() {
        return document;
    }

    @Override
    public void close() {
        lock.close();
    }
}

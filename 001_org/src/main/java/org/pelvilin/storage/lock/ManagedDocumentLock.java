package org.pelvilin.storage.lock;

import org.pelvilin.xmldb.XmldbURI;

/**
 * A held lock on a document path, released by close. A lock made by notLocked holds nothing.
 */
public class ManagedDocumentLock implements AutoCloseable {

    private final XmldbURI uri;
    private final java.util.concurrent.locks.Lock lock;
    private boolean closed = false;

    ManagedDocumentLock(final XmldbURI uri, final java.util.concurrent.locks.Lock lock) {
        this.uri = uri;
        this.lock = lock;
    }

    public static ManagedDocumentLock notLocked(final XmldbURI uri) {
        return new ManagedDocumentLock(uri, null);
    }

    /**
     * Releases the lock once; later calls do nothing.
     */
    @Override
    public void close() {
        if (!closed && lock != null) {
            lock.unlock();
        }
        closed = true;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}

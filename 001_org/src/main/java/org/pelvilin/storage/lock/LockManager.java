/*
 * Hands out one ReentrantReadWriteLock per document path string, created on first use and kept in
 * the map. A read or write acquire waits up to the timeout and wraps the held lock in a
 * ManagedDocumentLock, whose close unlocks it.
 */
package org.pelvilin.storage.lock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.pelvilin.util.LockException;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Stand-in for the engine's lock manager (its lock framework is not part of this storage layer):
 * one re-entrant read/write lock per document path. A lock not had within the timeout fails with
 * LockException.
 */
public class LockManager {

    private static final long LOCK_TIMEOUT_SECONDS = 30;

    private final ConcurrentHashMap<String, ReentrantReadWriteLock> documentLocks = new ConcurrentHashMap<>();

    private ReentrantReadWriteLock getLock(final XmldbURI documentPath) {
        // computeIfAbsent makes concurrent first calls for one path share a single lock.
        return documentLocks.computeIfAbsent(documentPath.toString(), path -> new ReentrantReadWriteLock());
    }

    public ManagedDocumentLock acquireDocumentReadLock(final XmldbURI documentPath) throws LockException {
        return acquire(documentPath, getLock(documentPath).readLock());
    }

    public ManagedDocumentLock acquireDocumentWriteLock(final XmldbURI documentPath) throws LockException {
        // A thread that holds only the read lock of a path cannot take its write lock, so such a
        // call waits until the timeout.
        return acquire(documentPath, getLock(documentPath).writeLock());
    }

    public boolean isDocumentLockedForWrite(final XmldbURI documentPath) {
        // Only the calling thread's hold counts. The call also creates the path's lock if there is
        // none.
        return getLock(documentPath).isWriteLockedByCurrentThread();
    }

    private static ManagedDocumentLock acquire(final XmldbURI documentPath, final java.util.concurrent.locks.Lock lock) throws LockException {
        try {
            if (!lock.tryLock(LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new LockException("Timed out waiting for the lock of " + documentPath);
            }
        } catch (final InterruptedException e) {
            // tryLock clears the interrupt flag when it throws, so it is set again for callers to
            // see.
            Thread.currentThread().interrupt();
            throw new LockException("Interrupted waiting for the lock of " + documentPath);
        }
        return new ManagedDocumentLock(documentPath, lock);
    }
}

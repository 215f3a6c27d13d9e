package org.pelvilin.storage.lock;

/**
 * Stand-in for the engine's collection lock (the engine's lock framework is not part of this
 * storage layer): collections are read per transaction and not locked, so no collection lock is
 * ever held.
 */
public final class ManagedCollectionLock {

    private ManagedCollectionLock() {
    }
}

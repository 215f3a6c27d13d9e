package org.pelvilin.storage.lock;

/**
 * Stand-in for the engine's lock type (the engine's lock framework is not part of this storage
 * layer): the modes in which a resource may be locked.
 */
public interface Lock {

    enum LockMode {
        READ_LOCK, WRITE_LOCK, NO_LOCK
    }
}

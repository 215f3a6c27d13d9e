package org.pelvilin.storage.rocks.uuid;

/**
 * Exception to hold errors with reading/writing
 * values for UUID/DUUID to persistent storage.
 * <p>
 * This wraps errors from RocksDB.
 */
public class UUIDStoreException extends Exception {

    /**
     * Store methods pass the RocksDB message, with the RocksDB exception as cause.
     */
    public UUIDStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}

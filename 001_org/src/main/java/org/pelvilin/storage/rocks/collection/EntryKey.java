/*
 * Contract for collection-store keys: a one-byte KeyType tag, which the shown implementations also
 * write as byte 0 of serialize.
 */
package org.pelvilin.storage.rocks.collection;

public interface EntryKey {
    byte getType();
    byte[] serialize();
}

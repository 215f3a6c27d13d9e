/*
 * Tags metadata keys with one byte that tells a document from a collection.
 */
package org.pelvilin.storage.rocks.metadata;

public enum KeyType {
    DOCUMENT((byte)0x0),
    COLLECTION((byte)0x1),
    ;

    public final byte type;

    KeyType(final byte type) {
        this.type = type;
    }
}

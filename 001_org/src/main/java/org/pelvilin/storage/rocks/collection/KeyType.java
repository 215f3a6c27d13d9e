/*
 * Gives each kind of collection-store key a distinct tag byte from 0x00 to 0x07, which entry keys
 * write as their first byte. fromType maps a tag back by scanning every constant and throws
 * IllegalArgumentException for any unlisted byte.
 */
package org.pelvilin.storage.rocks.collection;

public enum KeyType {
    NEXT_DOCUMENT_ID((byte)0x00),
    IN_FLIGHT_DOCUMENT_IDS((byte)0x01),
    FREE_DOCUMENT_IDS((byte)0x02),

    NEXT_COLLECTION_ID((byte)0x03),
    IN_FLIGHT_COLLECTION_IDS((byte)0x04),
    FREE_COLLECTION_IDS((byte)0x05),

    COLLECTION_ENTRY((byte)0x06),
    DOCUMENT_ENTRY((byte)0x07);

    final byte type;

    KeyType(final byte type) {
        this.type = type;
    }

    public static final KeyType fromType(final byte type) {
        for (final KeyType value : KeyType.values()) {
            if (value.type == type) {
                return value;
            }
        }

        throw new IllegalArgumentException("No KeyType with type: " + type);
    }

    public byte getType() {
        return type;
    }
}

/*
 * Pairs each constant with a one-byte tag, which UUIDStore uses as a whole RocksDB key.
 */
package org.pelvilin.storage.rocks.uuid;

public enum KeyType {
    MAC(((byte)0x00)),
    TIMESTAMP(((byte)0x01))
    ;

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
        // Any byte other than 0x00 or 0x01, e.g. 0x02, ends here.
        throw new IllegalArgumentException("No KeyType with type: " + type);
    }
}

/*
 * Encodes a UUID as 16 bytes, most significant half first, each long big-endian as ByteBuffer
 * writes by default, and decodes by reading the same two longs back.
 */
package org.pelvilin.storage.rocks.collection;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UuidIndexKey {
    public static byte[] serialize(final UUID uuid) {
        return ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
    }

    public static UUID deserialize(final byte[] data) {
        // Only a minimum length is enforced; bytes after the first 16 are ignored.
        if (data.length < 2 * Long.BYTES) {
            throw new IllegalArgumentException("Must be at least 16 bytes for a UUID");
        }
        final ByteBuffer buf = ByteBuffer.wrap(data);
        return new UUID(buf.getLong(), buf.getLong());
    }
}

/*
 * Builds and parses collection-entry keys: the COLLECTION_ENTRY tag byte followed by the URI's
 * UTF-8 bytes, so "/db" becomes four bytes. The static serialize and deserialize are inverses, and
 * the instance serialize delegates to the static one.
 */
package org.pelvilin.storage.rocks.collection;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CollectionEntryKey implements EntryKey {
    final String uri;

    public CollectionEntryKey(final String uri) {
        this.uri = uri;
    }

    @Override
    public byte getType() {
        return KeyType.COLLECTION_ENTRY.type;
    }

    public static byte[] serialize(final String uri) {
        final byte[] uriBytes = uri.getBytes(UTF_8);
        final byte[] data = new byte[1 + uriBytes.length];
        data[0] = KeyType.COLLECTION_ENTRY.type;
        System.arraycopy(uriBytes, 0, data, 1, uriBytes.length);
        return data;
    }

    public static CollectionEntryKey deserialize(final byte[] data) {
        // Only the tag byte is checked; every remaining byte is decoded as the URI, and an empty
        // array fails on this index read.
        if (data[0] != KeyType.COLLECTION_ENTRY.getType()) {
            throw new IllegalArgumentException("Not a valid CollectionEntryKey");
        }
        return new CollectionEntryKey(new String(data, 1, data.length - 1, UTF_8));
    }

    @Override
    public byte[] serialize() {
        return serialize(uri);
    }

    public String getUri() {
        return uri;
    }
}

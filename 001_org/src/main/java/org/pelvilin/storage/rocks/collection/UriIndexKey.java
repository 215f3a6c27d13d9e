/*
 * Turns a URI into index-key bytes as its plain UTF-8 string, with no type tag, and back by
 * parsing the decoded string with XmldbURI.create. The deprecated String overload gives identical
 * bytes for the same text.
 */
package org.pelvilin.storage.rocks.collection;

import org.pelvilin.xmldb.XmldbURI;

import static java.nio.charset.StandardCharsets.UTF_8;

public class UriIndexKey {
    public static byte[] serialize(final XmldbURI uri) {
        return uri.toString().getBytes(UTF_8);
    }

    @Deprecated
    public static byte[] serialize(final String uri) {
        return uri.getBytes(UTF_8);
    }

    public static XmldbURI deserialize(final byte[] data) {
        return XmldbURI.create(new String(data, UTF_8));
    }
}

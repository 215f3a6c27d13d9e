/*
 * Names a fixed set of media types; with a private constructor, the two constants here are its
 * only instances.
 */
package org.pelvilin.util;

/**
 * A media type of stored resources.
 */
public class MimeType {

    public static final MimeType XML_TYPE = new MimeType("application/xml");
    public static final MimeType BINARY_TYPE = new MimeType("application/octet-stream");

    private final String name;

    private MimeType(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

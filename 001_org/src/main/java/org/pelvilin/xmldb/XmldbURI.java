package org.pelvilin.xmldb;

/**
 * The path of a collection or resource in the database, such as "/db/docs/a.xml". Its segments are
 * separated by '/'.
 */
public class XmldbURI {

    public static final XmldbURI ROOT_COLLECTION_URI = new XmldbURI("/db");
    public static final XmldbURI CONFIG_COLLECTION_URI = new XmldbURI("/db/system/config");
    public static final String TEMP_COLLECTION = "/db/system/temp";

    private final String path;

    private XmldbURI(final String path) {
        this.path = path;
    }

    public static XmldbURI create(final String path) {
        return new XmldbURI(path);
    }

    public XmldbURI append(final XmldbURI segment) {
        return new XmldbURI(path.endsWith("/") ? path + segment.path : path + '/' + segment.path);
    }

    public XmldbURI append(final String segment) {
        return append(new XmldbURI(segment));
    }

    public XmldbURI appendInternal(final XmldbURI segment) {
        return append(segment);
    }

    /**
     * The path without a trailing '/', as collections are named.
     */
    public XmldbURI toCollectionPathURI() {
        return path.length() > 1 && path.endsWith("/") ? new XmldbURI(path.substring(0, path.length() - 1)) : this;
    }

    public String getRawCollectionPath() {
        return path;
    }

    public boolean startsWith(final XmldbURI prefix) {
        return path.startsWith(prefix.path);
    }

    public boolean endsWith(final XmldbURI suffix) {
        return path.endsWith(suffix.path);
    }

    public String lastSegmentString() {
        return lastSegment().toString();
    }

    /**
     * "/db/docs/a.xml" gives "a.xml"; a path without '/' is its own last segment.
     */
    public XmldbURI lastSegment() {
        return new XmldbURI(path.substring(path.lastIndexOf('/') + 1));
    }

    /**
     * "/db/docs/a.xml" gives "/db/docs"; a path without '/' gives the empty path.
     */
    public XmldbURI removeLastSegment() {
        return new XmldbURI(path.substring(0, Math.max(path.lastIndexOf('/'), 0)));
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof XmldbURI && path.equals(((XmldbURI) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}

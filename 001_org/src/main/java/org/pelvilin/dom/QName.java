package org.pelvilin.dom;

import java.util.Objects;

/**
 * A qualified name: local part, namespace URI and prefix, plus the kind of node it names (element
 * or attribute, see ElementValue). Two QNames are equal when their local part, namespace URI and
 * name type are; the prefix does not count.
 */
public class QName {

    private final String localPart;
    private final String namespaceURI;
    private final String prefix;
    private final byte nameType;

    public QName(final String localPart, final String namespaceURI, final String prefix) {
        this(localPart, namespaceURI, prefix, (byte) 0);
    }

    public QName(final String localPart, final String namespaceURI, final byte nameType) {
        this(localPart, namespaceURI, null, nameType);
    }

    public QName(final QName other, final byte nameType) {
        this(other.localPart, other.namespaceURI, other.prefix, nameType);
    }

    private QName(final String localPart, final String namespaceURI, final String prefix, final byte nameType) {
        this.localPart = localPart;
        this.namespaceURI = namespaceURI == null ? "" : namespaceURI;
        this.prefix = prefix;
        this.nameType = nameType;
    }

    public String getLocalPart() {
        return localPart;
    }

    /**
     * The namespace URI; "" for none.
     */
    public String getNamespaceURI() {
        return namespaceURI;
    }

    /**
     * The prefix, or null for none.
     */
    public String getPrefix() {
        return prefix;
    }

    public byte getNameType() {
        return nameType;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof QName)) {
            return false;
        }
        final QName o = (QName) other;
        return nameType == o.nameType && localPart.equals(o.localPart) && namespaceURI.equals(o.namespaceURI);
    }

    @Override
    public int hashCode() {
        return Objects.hash(localPart, namespaceURI, nameType);
    }

    @Override
    public String toString() {
        return prefix == null || prefix.isEmpty() ? localPart : prefix + ':' + localPart;
    }
}

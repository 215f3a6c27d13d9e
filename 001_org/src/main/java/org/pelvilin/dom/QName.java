package org.pelvilin.dom;

/**
 * A qualified name: local part, namespace URI and prefix, plus the kind of node it names (element
 * or attribute).
 */
public class QName {

    private final String localPart;
    private final String namespaceURI;
    private final String prefix;
    private final byte nameType;

    public QName(final String localPart, final String namespaceURI, final String prefix) {
        this(localPart, namespaceURI, prefix, (byte) 0);
    }

    public QName(final QName other, final byte nameType) {
        this(other.localPart, other.namespaceURI, other.prefix, nameType);
    }

    private QName(final String localPart, final String namespaceURI, final String prefix, final byte nameType) {
        this.localPart = localPart;
        this.namespaceURI = namespaceURI;
        this.prefix = prefix;
        this.nameType = nameType;
    }
}

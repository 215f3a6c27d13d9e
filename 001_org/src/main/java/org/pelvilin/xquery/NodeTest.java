package org.pelvilin.xquery;

import org.pelvilin.dom.QName;

/**
 * An XQuery name test: it matches names with its local part and namespace URI. A test without a
 * name matches any name.
 */
public class NodeTest {

    private final QName name;

    public NodeTest(final QName name) {
        this.name = name;
    }

    public QName getName() {
        return name;
    }

    public boolean matches(final QName qname) {
        return name == null || (name.getLocalPart().equals(qname.getLocalPart()) && name.getNamespaceURI().equals(qname.getNamespaceURI()));
    }
}

package org.pelvilin.dom;

import java.util.Comparator;

/**
 * Orders QNames by name type, then namespace URI, then local part.
 */
public class TypedQNameComparator implements Comparator<QName> {

    @Override
    public int compare(final QName a, final QName b) {
        final int byType = Byte.compare(a.getNameType(), b.getNameType());
        if (byType != 0) {
            return byType;
        }
        final int byNamespace = a.getNamespaceURI().compareTo(b.getNamespaceURI());
        return byNamespace != 0 ? byNamespace : a.getLocalPart().compareTo(b.getLocalPart());
    }
}

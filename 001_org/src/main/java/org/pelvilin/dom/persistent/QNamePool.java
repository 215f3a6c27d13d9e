package org.pelvilin.dom.persistent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelvilin.dom.QName;

/**
 * Keeps one QName instance per name type, namespace URI, local name and prefix. Not thread-safe;
 * callers synchronize.
 */
public class QNamePool {

    private final Map<List<Object>, QName> pool = new HashMap<>();

    /**
     * The pooled QName, or null if there is none yet.
     */
    public QName get(final byte type, final String namespaceURI, final String localName, final String prefix) {
        return pool.get(Arrays.asList(type, namespaceURI, localName, prefix));
    }

    public QName add(final byte type, final String namespaceURI, final String localName, final String prefix) {
        final QName qname = new QName(new QName(localName, namespaceURI, prefix), type);
        pool.put(Arrays.asList(type, namespaceURI, localName, prefix), qname);
        return qname;
    }
}

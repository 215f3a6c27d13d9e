package org.pelvilin.dom.persistent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.pelvilin.collections.Collection;

/**
 * Stand-in for the engine's document set (XQuery is not part of this storage layer): documents by
 * id, in the order they were added.
 */
public class DefaultDocumentSet implements MutableDocumentSet {

    private final Map<Integer, DocumentImpl> docs = new LinkedHashMap<>();

    @Override
    public void add(final DocumentImpl doc) {
        docs.put(doc.getDocId(), doc);
    }

    /**
     * The documents are what the set holds; their collections are known from them.
     */
    @Override
    public void addCollection(final Collection collection) {
    }

    @Override
    public DocumentImpl getDoc(final int docId) {
        return docs.get(docId);
    }

    @Override
    public Iterator<DocumentImpl> getDocumentIterator() {
        return docs.values().iterator();
    }
}

package org.pelvilin.dom.persistent;

import java.util.Iterator;

/**
 * A set of stored documents.
 */
public interface DocumentSet {

    /**
     * The document with this id, or null if it is not in the set.
     */
    DocumentImpl getDoc(int docId);

    Iterator<DocumentImpl> getDocumentIterator();
}

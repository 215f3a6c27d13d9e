package org.pelvilin.dom.persistent;

import org.pelvilin.collections.Collection;

/**
 * A document set that documents, and the collections they came from, are added to.
 */
public interface MutableDocumentSet extends DocumentSet {

    void add(DocumentImpl doc);

    void addCollection(Collection collection);
}

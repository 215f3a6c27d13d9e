package org.pelvilin.util;

import java.util.HashSet;
import java.util.Set;

import org.pelvilin.dom.persistent.DocumentImpl;

/**
 * How often an index term occurs, and in which documents.
 */
public class Occurrences {

    private final String term;
    private int occurrences = 0;
    private final Set<Integer> documents = new HashSet<>();

    public Occurrences(final String term) {
        this.term = term;
    }

    public String getTerm() {
        return term;
    }

    public int getOccurrences() {
        return occurrences;
    }

    public void addOccurrences(final int count) {
        occurrences += count;
    }

    /**
     * A document is counted once however often it is added.
     */
    public void addDocument(final DocumentImpl doc) {
        documents.add(doc.getDocId());
    }

    public int getDocumentCount() {
        return documents.size();
    }
}

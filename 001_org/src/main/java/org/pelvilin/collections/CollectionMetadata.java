package org.pelvilin.collections;

/**
 * Stand-in for the engine's collection metadata object (kept only for old callers): it refers to
 * its collection, whose own getters give the metadata.
 */
public class CollectionMetadata {

    private final Collection collection;

    public CollectionMetadata(final Collection collection) {
        this.collection = collection;
    }

    public Collection getCollection() {
        return collection;
    }
}

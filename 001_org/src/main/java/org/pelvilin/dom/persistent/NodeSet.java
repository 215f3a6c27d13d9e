package org.pelvilin.dom.persistent;

/**
 * Stand-in for the engine's node sets of query results (XQuery is not part of this storage layer):
 * nodes of stored documents.
 */
public interface NodeSet extends Iterable<NodeProxy> {

    /**
     * Whether full-text matches are carried with the nodes.
     */
    boolean getTrackMatches();
}

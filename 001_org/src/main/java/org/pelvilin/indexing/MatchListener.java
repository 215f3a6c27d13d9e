package org.pelvilin.indexing;

/**
 * Stand-in for the engine's listener that marks index matches in serialized results (XQuery is not
 * part of this storage layer).
 */
public interface MatchListener {
}

package org.pelvilin.dom.persistent;

/**
 * Stand-in for the engine's node set that an index fills in place (XQuery is not part of this
 * storage layer).
 */
public interface ExtNodeSet extends NodeSet {
}

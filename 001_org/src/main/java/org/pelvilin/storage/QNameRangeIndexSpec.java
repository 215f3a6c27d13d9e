package org.pelvilin.storage;

/**
 * Stand-in for the engine's range index definition by name (range indexes are not part of this
 * storage layer, so none is ever configured).
 */
public class QNameRangeIndexSpec {

    private QNameRangeIndexSpec() {
    }
}

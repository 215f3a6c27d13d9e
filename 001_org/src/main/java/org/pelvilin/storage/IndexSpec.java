package org.pelvilin.storage;

import org.pelvilin.dom.QName;

/**
 * Stand-in for the engine's index configuration (range indexes are not part of this storage
 * layer): no range index is configured, for any path or name.
 */
public class IndexSpec {

    public GeneralRangeIndexSpec getIndexByPath(final NodePath path) {
        return null;
    }

    public QNameRangeIndexSpec getIndexByQName(final QName name) {
        return null;
    }
}

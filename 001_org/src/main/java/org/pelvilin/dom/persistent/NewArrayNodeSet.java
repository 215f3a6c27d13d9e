package org.pelvilin.dom.persistent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the engine's node set of query results (XQuery is not part of this storage layer): a
 * node set in a list; sort puts it in document order (document id, then node id).
 */
public class NewArrayNodeSet implements ExtNodeSet {

    private final List<NodeProxy> nodes = new ArrayList<>();

    public void add(final NodeProxy proxy) {
        nodes.add(proxy);
    }

    /**
     * Sorts the nodes. Nodes here carry their own contexts, so there are none to merge.
     */
    public void sort(final boolean mergeContexts) {
        nodes.sort(Comparator.<NodeProxy>comparingInt(p -> p.getOwnerDocument().getDocId()).thenComparing(NodeProxy::getNodeId));
    }

    /**
     * A list needs no update after adding in order, so there is nothing to do.
     */
    public void updateNoSort() {
    }

    @Override
    public boolean getTrackMatches() {
        return false;
    }

    @Override
    public Iterator<NodeProxy> iterator() {
        return nodes.iterator();
    }
}

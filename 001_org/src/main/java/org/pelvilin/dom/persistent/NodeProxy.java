package org.pelvilin.dom.persistent;

import org.pelvilin.dom.QName;
import org.pelvilin.numbering.NodeId;

/**
 * Stand-in for the engine's node reference of query results (XQuery is not part of this storage
 * layer): a node of a stored document by id, with its kind and name, and the context nodes it was
 * found from. Full-text matches are not kept.
 */
public class NodeProxy implements NodeHandle {

    /**
     * One context node of a result, by the id of the expression context it belongs to.
     */
    private static final class ContextItem {
        private final int contextId;
        private final NodeProxy node;
        private final ContextItem next;

        private ContextItem(final int contextId, final NodeProxy node, final ContextItem next) {
            this.contextId = contextId;
            this.node = node;
            this.next = next;
        }
    }

    private final DocumentImpl doc;
    private final NodeId nodeId;
    private short nodeType;
    private final long internalAddress;
    private int indexType = 0;
    private QName qname = null;
    private ContextItem context = null;

    public NodeProxy(final DocumentImpl doc, final NodeId nodeId, final short nodeType) {
        this(doc, nodeId, nodeType, -1);
    }

    public NodeProxy(final DocumentImpl doc, final NodeId nodeId, final short nodeType, final long internalAddress) {
        this.doc = doc;
        this.nodeId = nodeId;
        this.nodeType = nodeType;
        this.internalAddress = internalAddress;
    }

    @Override
    public DocumentImpl getOwnerDocument() {
        return doc;
    }

    @Override
    public NodeId getNodeId() {
        return nodeId;
    }

    public short getNodeType() {
        return nodeType;
    }

    public void setNodeType(final short nodeType) {
        this.nodeType = nodeType;
    }

    public void setIndexType(final int indexType) {
        this.indexType = indexType;
    }

    public QName getQName() {
        return qname;
    }

    public void setQName(final QName qname) {
        this.qname = qname;
    }

    public void addContextNode(final int contextId, final NodeProxy node) {
        context = new ContextItem(contextId, node, context);
    }

    /**
     * Takes over other's context nodes.
     */
    public void copyContext(final NodeProxy other) {
        context = other.context;
    }

    /**
     * Takes over other's context nodes and adds other itself as the context node for contextId.
     */
    public void deepCopyContext(final NodeProxy other, final int contextId) {
        context = new ContextItem(contextId, other, other.context);
    }

    /**
     * Full-text matches are not kept by this stand-in, so there is nothing to take over.
     */
    public void addMatches(final NodeProxy other) {
    }

    @Override
    public String toString() {
        return doc.getDocId() + ":" + nodeId;
    }
}

package org.pelvilin.numbering;

/**
 * The id of a node within its document. Ids order in document order: an ancestor comes before its
 * descendants, and a node's subtree before its next sibling.
 */
public interface NodeId extends Comparable<NodeId> {

    /**
     * The document node: the parent of the document's top level nodes. It has no levels.
     */
    NodeId DOCUMENT_NODE = new DLN(0, new byte[0], 0);

    /**
     * The number of bits of the serialized id.
     */
    int units();

    /**
     * The number of bytes of the serialized id.
     */
    int size();

    void serialize(byte[] data, int offset);

    /**
     * The parent id; DOCUMENT_NODE (the same instance) for a top level node.
     */
    NodeId getParentId();

    NodeId nextSibling();

    /**
     * The id of the node's first child; DOCUMENT_NODE's first child is the first top level node.
     */
    NodeId newChild();

    /**
     * How this node relates to other: 1 when it is a child of other, 2 when it is a deeper
     * descendant, 0 when both are the same node, -1 otherwise.
     */
    int computeRelation(NodeId other);

    boolean isDescendantOf(NodeId ancestor);

    boolean isDescendantOrSelfOf(NodeId ancestor);

    boolean isSiblingOf(NodeId sibling);
}

package org.pelvilin.dom.persistent;

/**
 * A node read from the DOM store.
 */
public interface IStoredNode extends NodeHandle {

    /**
     * One of the org.w3c.dom.Node node type constants.
     */
    short getNodeType();

    void setOwnerDocument(DocumentImpl doc);
}

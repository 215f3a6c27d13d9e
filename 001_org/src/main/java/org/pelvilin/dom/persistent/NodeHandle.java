package org.pelvilin.dom.persistent;

import org.pelvilin.numbering.NodeId;

/**
 * A node of a stored document, known by its document and its node id.
 */
public interface NodeHandle {

    DocumentImpl getOwnerDocument();

    NodeId getNodeId();
}

package org.pelvilin.xquery;

import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.NodeProxy;
import org.pelvilin.numbering.NodeId;

/**
 * Decides whether a node found by an index belongs in the result: it gives the node's proxy, or
 * null to leave it out.
 */
@FunctionalInterface
public interface NodeSelector {

    NodeProxy match(DocumentImpl doc, NodeId nodeId);
}

package org.pelvilin.indexing;

import java.io.IOException;

import org.pelvilin.dom.QName;
import org.pelvilin.dom.persistent.DocumentSet;
import org.pelvilin.dom.persistent.ExtNodeSet;
import org.pelvilin.dom.persistent.NodeSet;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.xquery.Expression;
import org.pelvilin.xquery.NodeSelector;
import org.pelvilin.xquery.NodeTest;

/**
 * Stand-in for the engine's structural index type (the indexing framework is not part of this
 * storage layer): it finds stored elements and attributes by name and by their place in the tree.
 * type is an ElementValue name type; axis is an XQuery axis code.
 */
public interface StructuralIndex {

    boolean matchElementsByTagName(byte type, DocumentSet docs, QName qname, NodeSelector selector);

    boolean matchDescendantsByTagName(byte type, QName qname, int axis, DocumentSet docs, ExtNodeSet contextSet, int contextId);

    NodeSet findElementsByTagName(Txn transaction, byte type, DocumentSet docs, QName qname, NodeSelector selector);

    NodeSet findElementsByTagName(Txn transaction, byte type, DocumentSet docs, QName qname, NodeSelector selector, Expression parent);

    NodeSet findDescendantsByTagName(Txn transaction, byte type, QName qname, int axis, DocumentSet docs, NodeSet contextSet, int contextId);

    NodeSet findDescendantsByTagName(Txn transaction, byte type, QName qname, int axis, DocumentSet docs, NodeSet contextSet, int contextId, Expression parent);

    NodeSet findAncestorsByTagName(Txn transaction, byte type, QName qname, int axis, DocumentSet docs, NodeSet contextSet, int contextId);

    NodeSet scanByType(Txn transaction, byte type, int axis, NodeTest test, boolean useSelfAsContext, DocumentSet docs, NodeSet contextSet, int contextId) throws IOException;
}

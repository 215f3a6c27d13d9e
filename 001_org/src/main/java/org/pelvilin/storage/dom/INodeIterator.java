package org.pelvilin.storage.dom;

import java.io.Closeable;
import java.util.Iterator;

import org.pelvilin.dom.persistent.IStoredNode;

/**
 * Iterates stored nodes in document order; close releases the store's iterator.
 */
public interface INodeIterator extends Iterator<IStoredNode>, Closeable {
}

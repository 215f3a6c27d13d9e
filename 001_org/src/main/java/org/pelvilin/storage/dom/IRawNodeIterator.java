package org.pelvilin.storage.dom;

import java.io.Closeable;
import java.io.IOException;

import org.pelvilin.dom.persistent.NodeHandle;
import org.pelvilin.storage.btree.Value;

/**
 * Iterates the stored records of nodes in document order, from a node sought with seek.
 */
public interface IRawNodeIterator extends Closeable {

    void seek(NodeHandle node) throws IOException;

    /**
     * The next record, or null at the end.
     */
    Value next();

    @Override
    void close();
}

/*
 * Combines Iterator with AutoCloseable and narrows close so it throws no checked exception.
 */
package org.pelvilin.storage.rocks.metadata.iterator;

import java.util.Iterator;

public interface CloseableIterator<T> extends Iterator<T>, AutoCloseable {
    @Override
    void close();
}

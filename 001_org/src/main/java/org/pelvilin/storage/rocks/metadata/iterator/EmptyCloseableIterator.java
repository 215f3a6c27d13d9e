package org.pelvilin.storage.rocks.metadata.iterator;

import java.util.NoSuchElementException;

/**
 * An iterator with no items and nothing to close.
 */
public class EmptyCloseableIterator<T> implements CloseableIterator<T> {

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public T next() {
        throw new NoSuchElementException();
    }

    @Override
    public void close() {
    }
}

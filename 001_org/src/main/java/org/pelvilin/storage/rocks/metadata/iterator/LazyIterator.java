package org.pelvilin.storage.rocks.metadata.iterator;

import java.util.NoSuchElementException;
import java.util.function.Supplier;

/**
 * Iterates a known head, then asks the supplier for each further item only when it is needed; the
 * supplier gives null when there are no more. Closing runs the closer.
 */
public class LazyIterator<T> implements CloseableIterator<T> {

    private final Supplier<T> tail;
    private final Closer closer;
    private T next;
    private boolean fetched = true;

    public LazyIterator(final T head, final Supplier<T> tail, final Closer closer) {
        this.next = head;
        this.tail = tail;
        this.closer = closer;
    }

    @Override
    public boolean hasNext() {
        if (!fetched) {
            next = tail.get();
            fetched = true;
        }
        return next != null;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        fetched = false;
        return next;
    }

    @Override
    public void close() {
        closer.close();
    }
}

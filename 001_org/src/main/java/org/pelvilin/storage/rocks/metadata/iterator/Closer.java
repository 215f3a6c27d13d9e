package org.pelvilin.storage.rocks.metadata.iterator;

/**
 * A Resource Closer
 */
@FunctionalInterface
public interface Closer {
    /**
     * Declares no checked exception, so a method reference such as tailIterator::close only fits
     * if that close throws none.
     */
    void close();
}

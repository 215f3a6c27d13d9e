package org.rocksdb;

import org.pelvilin.storage.rocks.DomKeyComparator;

/**
 * Replacement for the native DOM key comparator of a custom RocksDB build, which stock RocksJava
 * lacks: it hands on to the project's Java DomKeyComparator and owns the options it creates.
 */
public class NativeDomKeyComparator extends DomKeyComparator {
    private final ComparatorOptions comparatorOptions;

    public NativeDomKeyComparator() {
        this(new ComparatorOptions());
    }

    private NativeDomKeyComparator(final ComparatorOptions comparatorOptions) {
        super(comparatorOptions);
        this.comparatorOptions = comparatorOptions;
    }

    @Override
    public void close() {
        super.close();
        comparatorOptions.close();
    }
}

/*
 * Produces one resource per call from row values that pack several fixed-length entries. The
 * offset marks the next unread entry in the current row. Once the offset reaches the row's end,
 * the RYOWIterator advances, and RocksMetadataStore.seekFirstNonEmpty, using the key comparator,
 * decides whether another row follows; if none does, null is returned.
 */
package org.pelvilin.storage.rocks.metadata.iterator;

import com.evolvedbinary.j8fu.function.BiFunctionE;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pelvilin.storage.rocks.RYOWIterator;
import org.pelvilin.storage.rocks.metadata.RocksMetadataStore;

class MetadataResourceSupplier<T> implements Supplier<T> {
    private static final Logger LOG = LogManager.getLogger(MetadataResourceSupplier.class);
    private int offset;
    private final RYOWIterator iterator;
    private final Function<byte[], Boolean> keyComparator;
    private final BiFunctionE<Integer, byte[], T, IOException> createItem;
    private final int fkLength;

    public MetadataResourceSupplier(
            final int offset,
            final RYOWIterator iterator,
            final Function<byte[], Boolean> keyComparator,
            final BiFunctionE<Integer, byte[], T, IOException> createItem,
            final int fkLength
    ) {
        this.offset = offset;
        this.iterator = iterator;
        this.keyComparator = keyComparator;
        this.createItem = createItem;
        this.fkLength = fkLength;
    }

    @Override
    public T get() {
        // For example, with fkLength 4 and an 8-byte row, a call at offset 4 creates an item and
        // moves the offset to 8. The next call finds 8 equal to the length and resets the offset
        // to 0, which moves on to the next row.
        if (offset == iterator.value().length) {  // end of the current row?
            offset = 0;  // reset to start of next row
        }

        if (offset == 0) {  // starting next row
            iterator.next();
            final boolean foundTail = RocksMetadataStore.seekFirstNonEmpty(iterator, keyComparator);
            if (!foundTail) {
                return null;
            }
        }

        try {
            // Checked IOExceptions are logged and rethrown unchecked, because Supplier.get cannot
            // declare them.
            final T entry = createItem.apply(offset, iterator.value());
            offset += fkLength;
            return entry;
        } catch (final IOException ioe) {
            LOG.error(ioe.getMessage(), ioe);
            throw new UncheckedIOException(ioe);
        }
    }
}

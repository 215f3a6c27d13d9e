/*
 * Yields the collections found by a metadata lookup. The caller supplies the first match as head,
 * together with an RYOWIterator on its row. A MetadataResourceSupplier then reads the rest,
 * starting at offset 4 of that row and stepping 4 bytes per item, and the RYOWIterator's close is
 * passed on as the closer.
 */
package org.pelvilin.storage.rocks.metadata.iterator;

import java.util.function.Function;

import org.pelvilin.collections.Collection;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.rocks.RYOWIterator;
import org.pelvilin.storage.rocks.metadata.RocksMetadataStore;
import org.pelvilin.storage.txn.Txn;

public class MetadataCollectionIterator extends LazyIterator<Collection> {
    public MetadataCollectionIterator(final DBBroker broker, final Txn transaction, final Collection head, final RYOWIterator tailIterator, final Function<byte[], Boolean> keyComparator) {
        super(
            head,
            // the head already used the first key slot of the current row
            new MetadataResourceSupplier<Collection>(
                4,
                tailIterator,
                keyComparator,
                (offset, value) -> RocksMetadataStore.getCollection(broker, transaction, offset, value),
                4
            ),
            tailIterator::close
        );
    }
}

/*
 * Yields the documents found by a metadata lookup. The caller supplies the first match as head,
 * together with an RYOWIterator on its row. A MetadataResourceSupplier then reads the rest,
 * starting at offset 9 of that row and stepping 9 bytes per item, and the RYOWIterator's close is
 * passed on as the closer.
 */
package org.pelvilin.storage.rocks.metadata.iterator;

import java.util.function.Function;

import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.rocks.RYOWIterator;
import org.pelvilin.storage.rocks.metadata.RocksMetadataStore;
import org.pelvilin.storage.txn.Txn;

public class MetadataDocumentIterator extends LazyIterator<DocumentImpl> {
    public MetadataDocumentIterator(final DBBroker broker, final Txn transaction, final DocumentImpl head, final RYOWIterator tailIterator, final Function<byte[], Boolean> keyComparator) {
        super(
            head,
            // the head already used the first key slot of the current row
            new MetadataResourceSupplier<DocumentImpl>(
                9,
                tailIterator,
                keyComparator,
                (offset, value) -> RocksMetadataStore.getDocument(broker, transaction, offset, value),
                9
            ),
            tailIterator::close
        );
    }
}

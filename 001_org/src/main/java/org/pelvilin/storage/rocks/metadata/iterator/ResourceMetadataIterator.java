/*
 * Lists a resource's key/value pairs as tuples. The caller supplies the first pair as head,
 * together with an RYOWIterator positioned on it. A ResourceMetadataSupplier yields the remaining
 * pairs, and the RYOWIterator's close is passed on as the closer.
 */
package org.pelvilin.storage.rocks.metadata.iterator;

import com.evolvedbinary.j8fu.tuple.Tuple2;

import java.util.function.BiFunction;

import org.pelvilin.storage.rocks.RYOWIterator;

public class ResourceMetadataIterator extends LazyIterator<Tuple2<String, String>> {
    public ResourceMetadataIterator(final Tuple2<String, String> head, final RYOWIterator tailIterator, final byte[] keyPrefix, final BiFunction<byte[], byte[],Tuple2<String, String>> createItem) {
        super(
                head,
                new ResourceMetadataSupplier(
                        tailIterator,
                        keyPrefix,
                        createItem
                ),
                tailIterator::close
        );
    }
}

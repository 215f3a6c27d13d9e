/*
 * Supplies each further key/value pair of one resource by stepping the RYOWIterator once per call
 * and converting the current entry with createItem.
 */
package org.pelvilin.storage.rocks.metadata.iterator;

import com.evolvedbinary.j8fu.tuple.Tuple2;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.pelvilin.storage.rocks.ByteUtil;
import org.pelvilin.storage.rocks.RYOWIterator;

class ResourceMetadataSupplier implements Supplier<Tuple2<String, String>> {
    private final RYOWIterator iterator;
    private final byte[] keyPrefix;
    private final BiFunction<byte[], byte[], Tuple2<String, String>> createItem;

    public ResourceMetadataSupplier(final RYOWIterator iterator, final byte[] keyPrefix, final BiFunction<byte[], byte[], Tuple2<String, String>> createItem) {
        this.iterator = iterator;
        this.keyPrefix = keyPrefix;
        this.createItem = createItem;
    }

    @Override
    public Tuple2<String, String> get() {
        // The iterator moves forward before reading, because the entry it sits on has already been
        // consumed as the head. Null is returned once the iterator runs out or a key no longer
        // starts with the prefix.
        iterator.next();  // next metadata entry?
        if (iterator.isValid()) {
            if (ByteUtil.startsWith(iterator.key(), keyPrefix)) {
                return createItem.apply(iterator.key(), iterator.value());
            }
        }
        return null;
    }
}

/*
 * Orders the raw keys that RocksDB passes in by decoding each into a DomKey, so keys sort by
 * document id and then by node id rather than by their bytes.
 */
package org.pelvilin.storage.rocks;

import java.nio.ByteBuffer;

import org.rocksdb.AbstractComparator;
import org.rocksdb.ComparatorOptions;

public class DomKeyComparator extends AbstractComparator {

    public DomKeyComparator(final ComparatorOptions copt) {
        super(copt);
    }

    @Override
    public String name() {
        return "exist.DomKeyComparator";
    }

    @Override
    public int compare(final ByteBuffer a, final ByteBuffer b) {
        final DomKey keyA = DomKey.deserialize(a);
        final DomKey keyB = DomKey.deserialize(b);
        return keyA.compareTo(keyB);
    }
}

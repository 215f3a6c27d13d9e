package org.pelvilin.storage.btree;

/**
 * A stored value, such as the record of a node.
 */
public class Value {

    private final byte[] data;

    public Value(final byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}

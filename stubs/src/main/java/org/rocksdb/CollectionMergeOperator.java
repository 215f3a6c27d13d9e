package org.rocksdb;

import java.util.Arrays;

import javax.annotation.Nullable;

import org.pelvilin.storage.rocks.ByteUtil;

/**
 * Replacement for the collection merge operator of a custom RocksDB build, which stock RocksJava
 * lacks (RocksJava cannot run a merge operator written in Java). It keeps the operand layout, one
 * operation byte then one fixed-size record, and applies an operand to a stored record list, so
 * callers read the list, apply the operand and put the result. A record is kept at most once; ADD
 * moves it to the end, the newest place.
 */
public final class CollectionMergeOperator {

    public enum CollectionOperation {
        ADD((byte) 0),
        REMOVE((byte) 1);

        private final byte value;

        CollectionOperation(final byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    private CollectionMergeOperator() {
    }

    public static byte[] apply(@Nullable final byte[] records, final byte[] operand) {
        final int recordLen = operand.length - 1;
        final byte[] record = Arrays.copyOfRange(operand, 1, operand.length);
        final byte[] kept = records == null ? new byte[0] : ByteUtil.filterBlocks(records, record, recordLen);
        if (operand[0] != CollectionOperation.ADD.getValue()) {
            return kept;
        }
        final byte[] result = Arrays.copyOf(kept, kept.length + recordLen);
        System.arraycopy(record, 0, result, kept.length, recordLen);
        return result;
    }
}

package org.pelvilin.numbering;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Dynamic level number: a node id made of the node's 1-based positions on the path from the
 * document, such as 1.3.2. Each level n of k bits is written as k-1 one bits, a zero bit, the low
 * k-1 bits of n, then a closing one bit; for example 1 is "01", 2 is "1001", 3 is "1011" and 4 is
 * "110001". These codes are prefix-free and keep numeric order, so an ancestor's bits are a prefix
 * of its descendants' bits, and comparing bits in order gives document order. The bits are packed
 * high bit first and padded with zeros to whole bytes; units is the number of bits. As every id
 * ends with a one bit, the padded bytes alone tell ids apart and sort them in document order, as
 * index keys that hold the bytes without units need.
 */
public class DLN implements NodeId {

    private final int units;
    private final byte[] bits;

    public DLN(final int units, final byte[] data, final int offset) {
        this.units = units;
        this.bits = Arrays.copyOfRange(data, offset, offset + byteCount(units));
    }

    /**
     * Advances buf past the id.
     */
    public DLN(final int units, final ByteBuffer buf) {
        this.units = units;
        this.bits = new byte[byteCount(units)];
        buf.get(bits);
    }

    private DLN(final int[] levels) {
        int units = 0;
        for (final int level : levels) {
            units += 2 * bitLength(level);
        }
        this.units = units;
        this.bits = new byte[byteCount(units)];
        int pos = 0;
        for (final int level : levels) {
            final int k = bitLength(level);
            for (int i = 0; i < k - 1; i++) {
                setBit(pos++);
            }
            pos++;
            for (int i = k - 2; i >= 0; i--) {
                if (((level >>> i) & 1) != 0) {
                    setBit(pos);
                }
                pos++;
            }
            setBit(pos++);
        }
    }

    private static int byteCount(final int units) {
        return (units + 7) / 8;
    }

    private static int bitLength(final int level) {
        return 32 - Integer.numberOfLeadingZeros(level);
    }

    private boolean bit(final int pos) {
        return (bits[pos >> 3] & (0x80 >>> (pos & 7))) != 0;
    }

    private void setBit(final int pos) {
        bits[pos >> 3] |= 0x80 >>> (pos & 7);
    }

    private int[] levels() {
        int[] levels = new int[4];
        int count = 0;
        int pos = 0;
        while (pos < units) {
            int k = 1;
            while (bit(pos++)) {
                k++;
            }
            int level = 1;
            for (int i = 1; i < k; i++) {
                level = (level << 1) | (bit(pos++) ? 1 : 0);
            }
            pos++;
            if (count == levels.length) {
                levels = Arrays.copyOf(levels, count * 2);
            }
            levels[count++] = level;
        }
        return Arrays.copyOf(levels, count);
    }

    /**
     * True when other's bits are a prefix of these bits.
     */
    private boolean startsWith(final DLN other) {
        if (other.units > units) {
            return false;
        }
        final int fullBytes = other.units / 8;
        for (int i = 0; i < fullBytes; i++) {
            if (bits[i] != other.bits[i]) {
                return false;
            }
        }
        final int rest = other.units % 8;
        final int mask = (0xff << (8 - rest)) & 0xff;
        return rest == 0 || (bits[fullBytes] & mask) == (other.bits[fullBytes] & mask);
    }

    @Override
    public int units() {
        return units;
    }

    @Override
    public int size() {
        return bits.length;
    }

    @Override
    public void serialize(final byte[] data, final int offset) {
        System.arraycopy(bits, 0, data, offset, bits.length);
    }

    @Override
    public NodeId getParentId() {
        final int[] levels = levels();
        if (levels.length <= 1) {
            return DOCUMENT_NODE;
        }
        return new DLN(Arrays.copyOf(levels, levels.length - 1));
    }

    @Override
    public NodeId nextSibling() {
        final int[] levels = levels();
        levels[levels.length - 1]++;
        return new DLN(levels);
    }

    @Override
    public NodeId newChild() {
        final int[] levels = levels();
        final int[] childLevels = Arrays.copyOf(levels, levels.length + 1);
        childLevels[levels.length] = 1;
        return new DLN(childLevels);
    }

    @Override
    public int computeRelation(final NodeId other) {
        if (equals(other)) {
            return 0;
        } else if (!isDescendantOf(other)) {
            return -1;
        }
        return getParentId().equals(other) ? 1 : 2;
    }

    @Override
    public boolean isDescendantOf(final NodeId ancestor) {
        return ancestor.units() < units && startsWith((DLN) ancestor);
    }

    @Override
    public boolean isDescendantOrSelfOf(final NodeId ancestor) {
        return startsWith((DLN) ancestor);
    }

    @Override
    public boolean isSiblingOf(final NodeId sibling) {
        return !equals(sibling) && getParentId().equals(sibling.getParentId());
    }

    /**
     * Bits beyond units are zero, so comparing whole bytes and then the lengths gives the bit order,
     * with a prefix (an ancestor) first.
     */
    @Override
    public int compareTo(final NodeId other) {
        final DLN o = (DLN) other;
        final int len = Math.min(bits.length, o.bits.length);
        for (int i = 0; i < len; i++) {
            final int cmp = Integer.compare(bits[i] & 0xff, o.bits[i] & 0xff);
            if (cmp != 0) {
                return cmp;
            }
        }
        return Integer.compare(units, o.units);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof DLN && units == ((DLN) other).units && Arrays.equals(bits, ((DLN) other).bits);
    }

    @Override
    public int hashCode() {
        return 31 * units + Arrays.hashCode(bits);
    }

    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder();
        for (final int level : levels()) {
            if (s.length() > 0) {
                s.append('.');
            }
            s.append(level);
        }
        return s.toString();
    }
}

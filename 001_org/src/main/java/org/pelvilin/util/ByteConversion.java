/*
 * Packs ints, shorts and longs into byte arrays and reads them back, touching only the bytes at
 * the given offset; for example, intToByteH(258, data, 0) writes 00 00 01 02.
 */
package org.pelvilin.util;

/**
 * Big-endian ("H", high byte first) conversions between numbers and bytes. Big-endian keys sort in
 * numeric order for non-negative values.
 */
public class ByteConversion {

    public static void intToByteH(final int v, final byte[] data, final int offset) {
        data[offset] = (byte) (v >>> 24);
        data[offset + 1] = (byte) (v >>> 16);
        data[offset + 2] = (byte) (v >>> 8);
        data[offset + 3] = (byte) v;
    }

    public static int byteToIntH(final byte[] data, final int offset) {
        // Masking each byte with 0xff stops sign extension; without it, a byte 0x80 would be read
        // as -128 and set all the upper bits.
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    public static void shortToByteH(final short v, final byte[] data, final int offset) {
        data[offset] = (byte) (v >>> 8);
        data[offset + 1] = (byte) v;
    }

    public static short byteToShortH(final byte[] data, final int offset) {
        // The cast back to short restores the sign, so bytes FF FE give -2.
        return (short) (((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff));
    }

    public static byte[] longToByte(final long v) {
        final byte[] data = new byte[8];
        for (int i = 0; i < 8; i++) {
            // With i = 0 the shift is 56, so the first byte holds the top byte; a new 8-byte array
            // is returned.
            data[i] = (byte) (v >>> (56 - 8 * i));
        }
        return data;
    }

    public static long byteToLong(final byte[] data, final int offset) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (data[offset + i] & 0xff);
        }
        return v;
    }
}

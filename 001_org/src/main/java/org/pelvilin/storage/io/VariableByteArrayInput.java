/*
 * Reads, at a moving position in a byte array, the variable-byte numbers, length-prefixed UTF-8
 * strings and plain bytes that VariableByteOutputStream writes; the static helpers read or skip
 * numbers at a given offset without a position. Instance methods throw EOFException when too few
 * bytes remain for what they check.
 */
package org.pelvilin.storage.io;

import java.io.EOFException;
import java.io.IOException;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A {@link VariableByteInput} over a byte array.
 */
public class VariableByteArrayInput implements VariableByteInput {

    private final byte[] data;
    private int position = 0;

    public VariableByteArrayInput(final byte[] data) {
        this.data = data;
    }

    /**
     * The offset just after the first count variable-byte numbers of data.
     */
    public static int skip(final byte[] data, final int count) {
        int offset = 0;
        for (int i = 0; i < count; i++) {
            offset = skipOne(data, offset);
        }
        return offset;
    }

    /**
     * The int encoded at offset in data.
     */
    public static int readInt(final byte[] data, final int offset) {
        int i = 0;
        int shift = 0;
        int pos = offset;
        byte b;
        do {
            b = data[pos++];
            // Each byte adds its low 7 bits above the earlier ones: bytes 0xAC 0x02 give 44, then
            // 2 << 7 = 256, so 300.
            i |= (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return i;
    }

    @Override
    public int readInt() throws IOException {
        checkAvailable(1);
        final int i = readInt(data, position);
        // The static readInt returns only the value, so the number's length is found again by
        // skipOne.
        position = skipOne(data, position);
        return i;
    }

    @Override
    public long readLong() throws IOException {
        long l = 0;
        int shift = 0;
        byte b;
        do {
            checkAvailable(1);
            b = data[position++];
            // The cast comes before the shift, so groups above bit 31 are kept; a long can take up
            // to 10 bytes.
            l |= (long) (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return l;
    }

    @Override
    public String readUTF() throws IOException {
        // The prefix counts UTF-8 bytes, not chars, so it is checked directly against the array.
        final int len = readInt();
        checkAvailable(len);
        final String s = new String(data, position, len, UTF_8);
        position += len;
        return s;
    }

    @Override
    public void skip(final int count) throws IOException {
        for (int i = 0; i < count; i++) {
            checkAvailable(1);
            position = skipOne(data, position);
        }
    }

    @Override
    public int read(final byte[] b) throws IOException {
        checkAvailable(b.length);
        System.arraycopy(data, position, b, 0, b.length);
        position += b.length;
        return b.length;
    }

    private static int skipOne(final byte[] data, int offset) {
        // Stops after the first byte whose high bit is clear, leaving offset just past the
        // number's last byte.
        while ((data[offset++] & 0x80) != 0) {
            // continuation byte
        }
        return offset;
    }

    private void checkAvailable(final int len) throws EOFException {
        if (position + len > data.length) {
            throw new EOFException();
        }
    }
}

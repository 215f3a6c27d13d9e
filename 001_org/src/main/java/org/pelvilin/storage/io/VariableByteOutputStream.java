package org.pelvilin.storage.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Writes numbers in a variable-byte encoding: 7 bits per byte, lowest group first, the high bit
 * set on every byte but the last. Small numbers take one byte; an int takes at most 5 bytes and a
 * long at most 10. Negative numbers are written as their unsigned bit pattern.
 */
public class VariableByteOutputStream implements Closeable {

    private final ByteArrayOutputStream buf;

    public VariableByteOutputStream(final int size) {
        this.buf = new ByteArrayOutputStream(size);
    }

    public void writeInt(final int i) {
        writeLong(i & 0xffffffffL);
    }

    public void writeLong(long l) {
        while ((l & ~0x7fL) != 0) {
            buf.write((int) ((l & 0x7f) | 0x80));
            l >>>= 7;
        }
        buf.write((int) l);
    }

    /**
     * The UTF-8 byte count, then the bytes.
     */
    public void writeUTF(final String s) {
        final byte[] data = s.getBytes(UTF_8);
        writeInt(data.length);
        buf.write(data, 0, data.length);
    }

    /**
     * 16 plain bytes, most significant first, the same bytes as a uuid index key.
     */
    public void writeUuid(final UUID uuid) {
        final long msb = uuid.getMostSignificantBits();
        final long lsb = uuid.getLeastSignificantBits();
        for (int i = 56; i >= 0; i -= 8) {
            buf.write((int) (msb >>> i));
        }
        for (int i = 56; i >= 0; i -= 8) {
            buf.write((int) (lsb >>> i));
        }
    }

    public byte[] toByteArray() {
        return buf.toByteArray();
    }

    @Override
    public void close() {
    }
}

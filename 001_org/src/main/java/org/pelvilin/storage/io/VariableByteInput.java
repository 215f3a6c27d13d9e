package org.pelvilin.storage.io;

import java.io.IOException;

/**
 * Reads what a {@link VariableByteOutputStream} wrote.
 */
public interface VariableByteInput {

    int readInt() throws IOException;

    long readLong() throws IOException;

    String readUTF() throws IOException;

    /**
     * Skips count variable-byte numbers.
     */
    void skip(int count) throws IOException;

    /**
     * Reads b.length plain bytes into b, and returns that count.
     */
    int read(byte[] b) throws IOException;
}

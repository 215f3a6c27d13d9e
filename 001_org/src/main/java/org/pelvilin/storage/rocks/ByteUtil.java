package org.pelvilin.storage.rocks;

import javax.annotation.Nullable;

/**
 * Static helpers for comparing and filtering byte arrays that hold RocksDB keys and fixed-size
 * blocks.
 */
public class ByteUtil {

    /**
     * Compare a memory range of two byte arrays.
     *
     * @param b1 First buffer
     * @param b2 Second buffer (of same length)
     * @param sz The range to compare (starting at 0)
     *
     * @return 0 iff b1 and b2 are the same within the range
     *          less than 0 if b1 is before b2 (for given range)
     *          greater than 0 if b1 is after b2 (for given range)
     */
    public static int memcmp(final byte[] b1, final byte[] b2, final int sz) {
        // Compares bytes as unsigned values, so 0x80..0xFF sort after 0x00..0x7F. Both arrays must
        // hold at least sz bytes.
        for(int i = 0; i < sz; i++) {
            if(b1[i] != b2[i]) {
                // If both bytes have the same sign, their signed difference has the same sign as
                // their unsigned difference. For example, -1 (0xFF) minus -128 (0x80) gives 127.
                if(b1[i] >=0 && b2[i] >= 0) {
                    return b1[i] - b2[i];
                } else if(b1[i] < 0 && b2[i] < 0) {
                    return b1[i] - b2[i];
                } else if(b1[i] < 0 && b2[i] >= 0){
                    return 1;
                } else if(b2[i] < 0 && b1[i] >= 0){
                    return -1;
                }
            }
        }

        return 0;
    }

    /**
     * True when keyB is a byte prefix of keyA. An empty keyB always matches.
     */
    public static boolean startsWith(final byte[] keyA, final byte[] keyB) {
        if(keyA.length < keyB.length) {
            return false;
        }

        for(int i = 0; i < keyB.length; i++) {
            if(keyA[i] != keyB[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Both comparisons run over key.length bytes, so min and max must be at least as long as key.
     */
    public static boolean betweenInclusive(final byte[] min, final byte[] key, final byte[] max) {
        if(ByteUtil.memcmp(key, min, key.length) >= 0
                && ByteUtil.memcmp(key, max, key.length) <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Remove all blocks in 'matches' from 'src'
     *
     * @param src The byte array to remove 'matches' from
     * @param matches The blocks that should be removed from 'src'
     * @param blockSize the size of individual blocks in bytes
     *
     * @return 'src' without any blocks found in 'matches'
     */
    public static byte[] filterBlocks(@Nullable byte[] src, @Nullable byte[] matches, int blockSize) {
        // A non-positive block size would stop the loops below from ever advancing.
        assert(blockSize > 0);

        // For null or empty input, src is returned unchanged, which may be null.
        if(src == null || src.length == 0 || matches == null || matches.length == 0) {
            return src;
        }

        // Holds the start offsets of blocks that have no match. Only the first keepBlocksOffset
        // entries are used.
        int keepBlocks[] = new int[src.length / blockSize];
        int keepBlocksOffset = 0;

        // Each block of src is compared against every block in matches, so the cost is (src.length
        // / blockSize) * (matches.length / blockSize) comparisons.
        for(int i = 0; i < src.length; i+= blockSize) {

            boolean matchedBlock = false;
            for(int j = 0; j < matches.length; j += blockSize) {
                if(equals(src, i, blockSize, matches, j, blockSize)) {
                    matchedBlock = true;
                    break;
                }
            }
            if(!matchedBlock) {
                keepBlocks[keepBlocksOffset++] = i;
            }
        }
        byte[] result = new byte[keepBlocksOffset * blockSize];
        for(int i = 0; i < keepBlocksOffset; i++) {
            System.arraycopy(src, keepBlocks[i], result, i * blockSize, blockSize);
        }
        return result;
    }

    /**
     * The lengths must be equal. Both ranges must lie inside their arrays, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private static boolean equals(byte[] src, int srcOffset, int srcLen, byte[] other, int otherOffset, int otherLen) {
        if(srcLen != otherLen) {
            return false;
        }

        for(int i = 0; i < srcLen; i++) {
            if(src[srcOffset + i] != other[otherOffset + i]) {
                return false;
            }
        }

        return true;
    }

    /**
     *
     * @param src the array to search for 'match'
     * @param match the block to search for
     * @param matchOffset an offset within the 'match' array to start from
     * @param blockSize the size of the block to search for
     *
     * @return True if 'match' is found in 'src'. Otherwise, false.
     */
    public static boolean hasBlock(@Nullable byte[] src, @Nullable byte[] match, int matchOffset, int blockSize) {
        assert(blockSize > 0);

        // Null or empty input never matches.
        if(src == null || src.length == 0 || match == null || match.length == 0) {
            return false;
        }

        // src, and match from matchOffset onwards, are read in whole blocks. A trailing partial
        // block would read past the array end.
        for(int i = 0; i < src.length; i+= blockSize) {
            for(int j = matchOffset; j < match.length; j += blockSize) {
                if(equals(src, i, blockSize, match, j, blockSize)) {
                    return true;
                }
            }
        }

        return false;
    }
}

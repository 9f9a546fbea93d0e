/*
 * Static helpers that read and write unsigned big-endian integers in byte arrays, copy byte ranges
 * with zero padding, and count the bits a long needs.
 */
package com.ralvilin.util;

public class Bits {
    private static final double LN2 = Math.log(2);

    public static long get(byte[] buf) {
        return get(buf, 0, buf.length);
    }

    /**
     * The byte at offset lands in the highest position, so {0x01, 0x02} gives 0x0102 = 258. The
     * shifted bytes never overlap, so XOR acts as OR.
     */
    public static long get(byte[] buf, int offset, int length) {
        if (buf == null) {
            throw new NullPointerException();
        }
        if (buf.length == 0) {
            throw new IllegalArgumentException("Empty array");
        }
        long n = 0;
        for (int i = offset; i < offset + length; i++) {
            n ^= (((long) buf[i]) & 0xffL) << ((length - 1 + offset - i) * 8);
        }
        return n;
    }

    /**
     * Writes the low length bytes of n, most significant first, so n = 258 with length 2 stores
     * 0x01 then 0x02. A length of zero or less leaves buf unchanged.
     */
    public static byte[] set(byte[] buf, int offset, long n, int length) {
        if (buf == null) {
            throw new NullPointerException();
        }
        if (length > 0) {
            int i = offset;
            do {
                buf[i] = (byte) (n >>> ((length - 1 + offset - i) * 8));
            } while (i++ < offset + length - 1);
        }
        return buf;
    }

    /**
     * If to runs past the end of original, the extra bytes of the copy stay zero.
     */
    public static byte[] copyOfRange(byte[] original, int from, int to) {
        int newLength = to - from;
        if (newLength < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
        return copy;
    }

    /**
     * Gives floor(log2 n) + 1, the bit count. For n = 8 that is 3 + 1 = 4. Zero gives negative
     * infinity, and a negative n gives NaN; both are clamped to 1.
     */
    public static int getLength(long n) {
        return Math.max(1, (int) (Math.log(n) / LN2 + 1));
    }
}

/*
 * Treats a long as a set of positions numbered from 1, where position n is bit n-1. It offers
 * helpers to set, clear, test and build such masks, and an iterator that yields the set positions
 * in ascending order.
 */
package com.ralvilin.cloud.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class MaskUtil {

    public static long setBit(int n, long mask) {
        return mask | getBitMask(n);
    }

    public static long unsetBit(int n, long mask) {
        return mask & ~getBitMask(n);
    }

    public static boolean isSetBit(int n, long mask) {
        long bitMask = getBitMask(n);
        return (mask & bitMask) == bitMask;
    }

    public static long getMask(int... n) {
        long mask = 0;
        for (int num : n) {
            mask = setBit(num, mask);
        }
        return mask;
    }

    public static Iterator<Integer> getMaskIterator(long mask) {
        return new MaskIterator(mask);
    }

    public static long getBitMask(int n) {
        // Subtraction binds tighter than the shift, so this is 1L << (n - 1): position 1 is the
        // lowest bit and position 64 is the sign bit.
        return 1L << n - 1; // e.g. 5 -> 0001 0000
    }

    private static class MaskIterator implements Iterator<Integer> {

        private final long mask;
        private int num = 0;

        private MaskIterator(long mask) {
            this.mask = mask;
            findNext();
        }

        /**
         * Moves to the next position and recurses until it finds a set bit. Once that position's
         * mask is larger than the whole mask, no set bit can follow, so num becomes 0 and
         * iteration ends. For mask 10 (binary 1010) it stops at 2, then at 4, then ends at 5
         * because 16 > 10.
         */
        private void findNext() {
            num++;
            if (!isSetBit(num, mask)) {
                if (getBitMask(num) > mask) {
                    num = 0;
                } else {
                    findNext();
                }
            }
        }

        @Override
        public boolean hasNext() {
            return num > 0;
        }

        @Override
        public Integer next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            try {
                return num;
            } finally {
                findNext();
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}

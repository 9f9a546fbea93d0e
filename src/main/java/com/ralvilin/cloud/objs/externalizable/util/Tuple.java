/*
 * Stores values at 1-based positions in an array and records, through MaskUtil, which positions
 * have been set in a long bitmask. A position set to null therefore differs from one never set.
 * The array grows on demand, while equality and hashing look only at the set positions and their
 * values, never at capacity.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.util.MaskUtil;

import java.util.Iterator;

/**
 * Map like structure for serialization.
 */
public class Tuple {

    /**
     * Updated on every setElement and never cleared here.
     */
    private long mask = 0;
    private Object[] values;

    public Tuple(int maxFields) {
        values = new Object[maxFields];
    }

    public Tuple() {
        // Default capacity of four positions.
        this(4);
    }

    public final long getMask() {
        return mask;
    }

    public int getCapacity() {
        return values.length;
    }

    public final Tuple setElement(int index, Object value) {
        if (index > this.values.length) {
            // Growth doubles the array or jumps to index, whichever is larger: capacity 4 with
            // index 5 gives 8, and index 9 gives 9. An index of 0 or less fails on the write
            // below.
            Object[] newValues = new Object[Math.max(this.values.length * 2, index)];
            System.arraycopy(this.values, 0, newValues, 0, this.values.length);
            this.values = newValues;
        }
        this.values[index - 1] = value;
        this.mask = MaskUtil.setBit(index, this.mask);
        return this;
    }

    public final boolean isSetElement(int index) {
        return MaskUtil.isSetBit(index, mask);
    }

    @SuppressWarnings({"unchecked"})
    public final <T> T getElement(int index) {
        // Throws for an unset position, unlike getElementSafe.
        if (isSetElement(index)) return (T) values[index - 1];
        throw new IllegalStateException("Field '" + index + "' is not set.");
    }

    @SuppressWarnings({"unchecked"})
    public final <T> T getElementSafe(int index) {
        if (isSetElement(index)) return (T) values[index - 1];
        // Returns null both for an unset position and for one set to null.
        return null;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append('{');
        // Loops while the bit mask for position i is at most the whole mask, printing unset
        // positions in between as udefined.
        for (int i = 1; MaskUtil.getBitMask(i) <= mask; i++) {
            if (isSetElement(i)) {
                if (values[i - 1] == null) result.append("null, ");
                else result.append(values[i - 1]).append(", ");
            } else {
                result.append("udefined, ");
            }
        }
        int len = result.length();
        // Trims only when something was appended, so an empty tuple prints {}.
        if (len > 1) result.setLength(len - 2);
        return result.append('}').toString();
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof Tuple)) return false;

        Tuple tobj = (Tuple) obj;
        // Different sets of positions are unequal, even where the differing values are null.
        if (mask != tobj.mask) return false;

        Iterator<Integer> fieldIterator = MaskUtil.getMaskIterator(mask);
        while (fieldIterator.hasNext()) {
            int fieldIndex = fieldIterator.next();
            Object value = getElement(fieldIndex);
            Object tvalue = tobj.getElement(fieldIndex);
            if (value == null) {
                if (tvalue != null) return false;
            } else if (!value.equals(tvalue)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode = 17;
        Iterator<Integer> fieldIterator = MaskUtil.getMaskIterator(mask);
        while (fieldIterator.hasNext()) {
            Object value = getElement(fieldIterator.next());
            if (value == null) {
                // A null value adds 0, so hashing stays consistent with the null-aware equals.
                hashCode *= 37;
            } else {
                hashCode = hashCode * 37 + value.hashCode();
            }
        }
        return hashCode;
    }
}

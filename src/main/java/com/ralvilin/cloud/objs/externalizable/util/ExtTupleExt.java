/*
 * Externalizable holder for a fixed array of positional values, compared by content through
 * Arrays.equals and Arrays.hashCode, at serial version 1.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizable;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizator;

import java.util.Arrays;

public class ExtTupleExt implements CloudObjExternalizable {
    private final CloudObjExternalizator externalizator;
    private final Object[] elements;

    public ExtTupleExt(CloudObjExternalizator externalizator, Object... elements) {
        this.externalizator = externalizator;
        this.elements = elements;
    }

    public Object[] getElements() {
        return elements;
    }

    /**
     * Positions are 1-based: element(1) returns elements[0], and position 0 or a position past the
     * length throws ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings({"unchecked"})
    public <T> T element(int position) {
        return (T) elements[position - 1];
    }

    public String toString() {
        if (elements.length == 0) return "{}";

        StringBuilder result = new StringBuilder();
        result.append('{');
        for (int i = 0; i < elements.length; i++) {
            result.append(elements[i]);
            result.append(", ");
        }
        // Drops the trailing comma and space, so two elements print as {a, b}.
        result.setLength(result.length() - 2);
        return result.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExtTupleExt that = (ExtTupleExt) o;

        // The externalizator takes no part in equality; only the exact class and the elements
        // count.
        if (!Arrays.equals(elements, that.elements)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null array, possible when the varargs receive an explicit null, hashes to 0.
        return elements != null ? Arrays.hashCode(elements) : 0;
    }

    public CloudObjExternalizator getExternalizator() {
        return externalizator;
    }

    public long serialVersion() {
        return 1;
    }
}

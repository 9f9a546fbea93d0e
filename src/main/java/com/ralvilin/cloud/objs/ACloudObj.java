/*
 * Keeps a final type tag and a value that only subclasses can replace, and builds equality,
 * hashing and text from that pair. Because setValue can change the value, an object's hash can
 * change after it is placed in a hash-based collection.
 */
package com.ralvilin.cloud.objs;

import java.util.Arrays;

/**
 * Typed value; two objects are equal when type and value are.
 */
public abstract class ACloudObj<V> implements CloudObj {

    private final TypeCloudObj type;
    private V value;

    protected ACloudObj(TypeCloudObj type, V value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public TypeCloudObj getType() {
        return type;
    }

    @Override
    public V getValue() {
        return value;
    }

    protected void setValue(V value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ACloudObj)) return false;
        ACloudObj<?> other = (ACloudObj<?>) o;
        // The type is compared by identity, since it is an enum.
        return type == other.type && (value == null ? other.value == null : value.equals(other.value));
    }

    /**
     * Array values hash by content, matching the content equality of binaries, tuples and lists.
     */
    @Override
    public int hashCode() {
        // Wrapping the value in a one-element array lets deepHashCode handle null and nested
        // arrays; a null value with type ordinal 2 gives 2 * 31 + 31 = 93.
        return type.ordinal() * 31 + Arrays.deepHashCode(new Object[] {value});
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * A null array gives "null" and an empty one gives just open and close, such as "[]"; elements
     * are appended by their toString, with null elements written as "null".
     */
    protected static String toStringArray(Object[] array, String open, String close) {
        if (array == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(open);
        for (int i = 0; i < array.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(array[i]);
        }
        return sb.append(close).toString();
    }
}

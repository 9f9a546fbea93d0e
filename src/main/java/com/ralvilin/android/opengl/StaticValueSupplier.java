/*
 * Returns the value given at construction on every read, ignoring the context.
 */
package com.ralvilin.android.opengl;

/**
 * Supplies one fixed value.
 */
public class StaticValueSupplier<T> implements ValueSupplier<T> {
    private final T value;

    public StaticValueSupplier(T value) {
        this.value = value;
    }

    @Override
    public T getValue(GLContext context) {
        return value;
    }
}

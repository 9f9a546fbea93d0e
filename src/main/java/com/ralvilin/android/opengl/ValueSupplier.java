package com.ralvilin.android.opengl;

/**
 * Value of a node attribute, computed against the context when it is read.
 */
public interface ValueSupplier<T> {
    T getValue(GLContext context);
}

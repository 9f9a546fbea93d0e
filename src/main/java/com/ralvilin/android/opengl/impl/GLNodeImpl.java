/*
 * Base of the scene nodes: stores attributes by name as suppliers that typed getters read against
 * the context each frame, and links a node to the composite that added it. init and dispose do
 * nothing unless overridden.
 */
package com.ralvilin.android.opengl.impl;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.StaticValueSupplier;
import com.ralvilin.android.opengl.ValueSupplier;

import java.util.HashMap;
import java.util.Map;

/**
 * Scene node configured by named attributes, each a fixed value or a supplier read against the
 * context.
 */
public abstract class GLNodeImpl {
    /**
     * Shared supplier handed out for unset names, so lookups never return a null supplier and the
     * typed getters return null instead.
     */
    private static final ValueSupplier<?> ABSENT = context -> null;

    private final Map<String, ValueSupplier<?>> attributes = new HashMap<>();
    /**
     * Set by GLCompositeNodeImpl.addChild; null for a node that was never added.
     */
    GLCompositeNodeImpl parent;

    public GLNodeImpl setAttrValue(String name, Object value) {
        attributes.put(name, new StaticValueSupplier<>(value));
        return this;
    }

    /**
     * Setting a name again replaces the earlier fixed value or supplier.
     */
    public GLNodeImpl setAttrValueSupplier(String name, ValueSupplier<?> supplier) {
        attributes.put(name, supplier);
        return this;
    }

    /** A missing attribute gives a supplier of null. */
    @SuppressWarnings("unchecked")
    public <T> ValueSupplier<T> getAttrValueSupplier(String name) {
        ValueSupplier<?> supplier = attributes.get(name);
        return (ValueSupplier<T>) (supplier == null ? ABSENT : supplier);
    }

    /**
     * The unchecked cast throws ClassCastException when the value is not a String.
     */
    public String getStringAttribute(GLContext context, String name) {
        return (String) getAttrValueSupplier(name).getValue(context);
    }

    public Number getNumberAttribute(GLContext context, String name) {
        return (Number) getAttrValueSupplier(name).getValue(context);
    }

    public GLCompositeNodeImpl getParent() {
        return parent;
    }

    public void init(GLContext context) {
    }

    public void dispose(GLContext context) {
    }
}

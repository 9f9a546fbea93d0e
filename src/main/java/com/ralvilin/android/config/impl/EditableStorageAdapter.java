package com.ralvilin.android.config.impl;

import com.ralvilin.android.config.ConfDefinition;

/**
 * Writes configuration values through an editor of type E.
 */
public interface EditableStorageAdapter<E> {

    <T> void setConfValue(E editor, ConfDefinition<T> definition, String strValue, T value);
}

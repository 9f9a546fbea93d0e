/*
 * Base definition that stores the key and default value and leaves parser and validator to
 * subclasses; toString renders them as key=default, for example timeout=30.
 */
package com.ralvilin.android.config.impl.def;

import com.ralvilin.android.config.ConfDefinition;

public abstract class AConfDefinition<T> implements ConfDefinition<T> {

    private final String confKey;
    private final T defaultValue;

    public AConfDefinition(String confKey, T defaultValue) {
        this.confKey = confKey;
        this.defaultValue = defaultValue;
    }

    @Override
    public String getConfKey() {
        return confKey;
    }

    @Override
    public T getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return confKey + "=" + defaultValue;
    }
}

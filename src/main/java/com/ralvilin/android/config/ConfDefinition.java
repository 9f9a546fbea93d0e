package com.ralvilin.android.config;

/**
 * Key, default, parser and validator of one configuration property.
 */
public interface ConfDefinition<T> {

    String getConfKey();

    T getDefaultValue();

    ConfValueParser<T> getParser();

    ConfValueValidator<T> getValidator();
}

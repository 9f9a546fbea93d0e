/*
 * Gives the typed configuration property described by a definition.
 */
package com.ralvilin.android.config;

public interface Configuration {

    <T> ConfProperty<T> getConfProperty(ConfDefinition<T> definition);
}

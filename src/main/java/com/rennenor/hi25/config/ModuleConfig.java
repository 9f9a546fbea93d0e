/*
 * Exposes one configuration property as a typed object parsed from JSON. The default JSON is read
 * from an asset and registered as the property's default value. A listener reparses the property's
 * current string into the target class on every change and falls back to the asset JSON when
 * parsing fails. The constructor runs the listener once, so getConfig has a value before any
 * change arrives.
 */
package com.rennenor.hi25.config;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvilin.android.config.ConfProperty;
import com.ralvilin.android.config.ConfPropertyListener;
import com.ralvilin.android.config.Configuration;
import com.ralvilin.android.config.impl.def.ConfDefinitionString;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class ModuleConfig<T> {

    /**
     * Volatile so a reader on another thread sees the object most recently assigned by the
     * listener.
     */
    private volatile T config;
    private final ConfProperty<String> confProperty;

    public ModuleConfig(Context context, Configuration configuration, String assetPath, String configKey, final Class<T> propertyClass) {
        // A missing or unreadable asset makes the constructor throw a RuntimeException.
        final String defaultJSON = getRawText(context, assetPath);
        confProperty = configuration.getConfProperty(new ConfDefinitionString(configKey, defaultJSON));
        ConfPropertyListener propertyListener = new ConfPropertyListener() {
            @Override
            public void propertyChanged(ConfProperty property) {
                try {
                    Gson gson = new GsonBuilder().create();
                    config = gson.fromJson((String) property.getValue(), propertyClass);
                } catch (Throwable e) {
                    Crashlytics.logException(e);
                    Gson gson = new GsonBuilder().create();
                    config = gson.fromJson(defaultJSON, propertyClass);
                }
            }
        };

        confProperty.addListener(propertyListener);
        // Initial parse; without it config stays null until the first change.
        propertyListener.propertyChanged(confProperty);
    }

    public T getConfig() {
        return config;
    }

    private String getRawText(Context context, String location) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(location);
            // The \A delimiter matches only at the start of input, so next returns the whole
            // stream as one token; an empty asset throws, and that is rethrown as
            // RuntimeException.
            return new Scanner(stream).useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (stream != null) try {
                stream.close();
            } catch (IOException e) {
                // Disregard
            }
        }
    }
}

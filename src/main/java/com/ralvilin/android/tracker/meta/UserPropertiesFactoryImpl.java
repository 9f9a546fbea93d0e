/*
 * Default factory: every call builds a new UserProperties from the given application and tracker,
 * with no caching.
 */
package com.ralvilin.android.tracker.meta;

import android.app.Application;

import com.ralvilin.android.tracker.Tracker;

public class UserPropertiesFactoryImpl implements UserPropertiesFactory {
    @Override
    public Object createUserProperties(Application application, Tracker tracker) {
        return new UserProperties(application, tracker);
    }
}

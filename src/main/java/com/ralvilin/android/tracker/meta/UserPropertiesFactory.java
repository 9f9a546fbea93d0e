/*
 * Builds the user properties object for an application and a tracker.
 */
package com.ralvilin.android.tracker.meta;

import android.app.Application;

import com.ralvilin.android.tracker.Tracker;

public interface UserPropertiesFactory {
    Object createUserProperties(Application application, Tracker tracker);
}

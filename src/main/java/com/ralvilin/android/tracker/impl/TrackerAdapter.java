package com.ralvilin.android.tracker.impl;

import com.ralvilin.android.tracker.TrackerConfiguration;

/**
 * The configuration as TrackerImpl sees it, plus persistence of the user id.
 */
public interface TrackerAdapter extends TrackerConfiguration {
    void saveUserId(String userId);
}

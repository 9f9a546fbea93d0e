package com.ralvilin.android.tracker;

/**
 * Receives tracker and analytics failures instead of letting them reach the caller.
 */
public interface ErrorHandler {
    void onError(Throwable throwable);
}

/*
 * Event carrying the attempt number and the exception of one failed auth key generation; toString
 * joins them as count/error, for example "AuthKeyUnavailableEvent:2/…".
 */
package com.ralvilin.android.authkey;

/**
 * A generation attempt failed; another follows.
 */
public class AuthKeyUnavailableEvent {

    public final int tryCount;
    public final Exception error;

    public AuthKeyUnavailableEvent(int tryCount, Exception error) {
        this.tryCount = tryCount;
        this.error = error;
    }

    @Override
    public String toString() {
        return "AuthKeyUnavailableEvent:" + tryCount + "/" + error;
    }
}

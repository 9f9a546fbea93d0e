package com.ralvilin.android.authkey;

/**
 * The stored auth key was dropped; the network must be rebuilt with a new one.
 */
public class AuthKeyInvalidateEvent {

    @Override
    public String toString() {
        return "AuthKeyInvalidateEvent";
    }
}

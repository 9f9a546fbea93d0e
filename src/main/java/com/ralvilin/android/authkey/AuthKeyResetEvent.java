package com.ralvilin.android.authkey;

/**
 * Asks to drop the stored auth key.
 */
public class AuthKeyResetEvent {

    @Override
    public String toString() {
        return "AuthKeyResetEvent";
    }
}

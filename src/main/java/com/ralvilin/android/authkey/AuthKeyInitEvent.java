package com.ralvilin.android.authkey;

/**
 * Asks for the auth key: the stored one, or a newly generated one.
 */
public class AuthKeyInitEvent {

    @Override
    public String toString() {
        return "AuthKeyInitEvent";
    }
}

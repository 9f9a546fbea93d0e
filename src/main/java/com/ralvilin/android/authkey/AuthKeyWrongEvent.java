package com.ralvilin.android.authkey;

import com.ralvilin.app.user.model.authkey.AuthKeyBean;

/**
 * The server rejected this key in a handshake.
 */
public class AuthKeyWrongEvent {

    public final AuthKeyBean wrongKey;

    public AuthKeyWrongEvent(AuthKeyBean wrongKey) {
        this.wrongKey = wrongKey;
    }

    @Override
    public String toString() {
        return "AuthKeyWrongEvent:" + wrongKey;
    }
}

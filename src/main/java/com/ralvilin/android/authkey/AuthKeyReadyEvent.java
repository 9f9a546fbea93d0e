/*
 * Carries the ready AuthKeyBean; toString appends the key's own toString after the event name.
 */
package com.ralvilin.android.authkey;

import com.ralvilin.app.user.model.authkey.AuthKeyBean;

public class AuthKeyReadyEvent {

    public final AuthKeyBean authKey;

    public AuthKeyReadyEvent(AuthKeyBean authKey) {
        this.authKey = authKey;
    }

    @Override
    public String toString() {
        return "AuthKeyReadyEvent:" + authKey;
    }
}

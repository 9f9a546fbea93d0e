/*
 * Holds the current auth key in memory and persists it in key-value storage under one fixed key,
 * loading it from storage the first time it is asked for. Read and write errors are logged, not
 * thrown.
 */
package com.ralvilin.android.authkey;

import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.app.user.model.authkey.AuthKeyBean;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGV;

@Singleton
public class AuthKeyModel {

    private static final String TAG = "AuthKeyModel";
    private static final String AUTH_KEY = "auth";
    private final KeyValueStorage storage;

    private volatile AuthKeyBean authKey;

    @Inject
    public AuthKeyModel(KeyValueStorage storage) {
        this.storage = storage;
    }

    public AuthKeyBean getAuthKey() {
        // While the cached key is null, every call reads storage again; a failed read returns
        // null, which the controller treats as no key.
        if(authKey == null) {
            try {
                authKey = (AuthKeyBean) storage.get(AUTH_KEY);
            } catch (Exception ee) {
                LOGE(TAG, "Can not read auth key", ee);
            }
        }
        return authKey;
    }

    void store(AuthKeyBean authKey) {
        LOGV(TAG, "store : " + authKey);
        // The in-memory copy is set before the write, so callers see the new value even if
        // persisting fails.
        this.authKey = authKey;
        try {
            storage.put(AUTH_KEY, authKey);
        } catch (Exception ee) {
            LOGE(TAG, "Can not write auth key", ee);
        }
    }
}

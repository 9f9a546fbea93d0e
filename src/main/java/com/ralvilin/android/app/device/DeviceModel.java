/*
 * Keeps the device push-token state in key-value storage and caches it in fields: whether tokens
 * are supported, the token itself, and whether it has been synced. Reads load a field lazily on
 * first use. Writes set the field and then the storage. Failures of storage reads and puts are
 * posted to the bus as ErrorEvents instead of being thrown. Registering on the bus lets sign-off
 * wipe all three keys.
 */
package com.ralvilin.android.app.device;

import com.ralvilin.android.app.user.sign.UserSignedOffEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.log.ErrorEvent;
import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjBoolean;
import com.ralvilin.cloud.objs.CloudObjString;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceModel {

    private static final String TAG = LogUtils.makeLogTag(DeviceModel.class);

    private static final String KEY_DEVICE_TOKEN_SUPPORTED = "device_token_supported";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_DEVICE_TOKEN_SYNCED = "device_token_synced";

    private final AppBus appBus;
    private final KeyValueStorage storage;

    private CloudObjBoolean tokenSupported;
    private String token;
    private CloudObjBoolean tokenSynced;

    @Inject
    public DeviceModel(AppBus appBus, KeyValueStorage storage) {
        this.appBus = appBus;
        this.storage = storage;
        this.appBus.register(this);
    }

    /**
     * Null deletes the stored key. Any other value is cached in the field and then written.
     */
    void storeTokenSupported(Boolean supported) {
        if (supported == null) {
            storage.delete(KEY_DEVICE_TOKEN_SUPPORTED);
            return;
        }

        tokenSupported = new CloudObjBoolean(supported);
        try {
            storage.put(KEY_DEVICE_TOKEN_SUPPORTED, tokenSupported);
        } catch (Exception e) {
            appBus.post(new ErrorEvent(TAG, KEY_DEVICE_TOKEN_SUPPORTED + " write", e));
        }
    }

    /**
     * Storage is read only while the cached token is null, so if nothing is stored each call reads
     * again. A failed read leaves the result null.
     */
    String getToken() {
        if (token == null) {
            try {
                token = CloudObjString.getFromCloudObj((CloudObj) storage.get(KEY_DEVICE_TOKEN));
            } catch (Exception e) {
                appBus.post(new ErrorEvent(TAG, KEY_DEVICE_TOKEN + " read", e));
            }
        }
        return token;
    }

    /**
     * The cache is set before the write, so even if the put fails, getToken returns the new token
     * for the rest of this process.
     */
    void storeToken(String deviceToken) {
        token = deviceToken;
        if (token == null) {
            storage.delete(KEY_DEVICE_TOKEN);
            return;
        }

        try {
            storage.put(KEY_DEVICE_TOKEN, new CloudObjString(token));
        } catch (Exception e) {
            appBus.post(new ErrorEvent(TAG, KEY_DEVICE_TOKEN + " write", e));
        }
    }

    /**
     * A missing flag counts as synced. When the read gives no value or fails,
     * storeTokenSynced(true) fills the field and the key and the method returns true. No request
     * is sent until a new token sets the flag to false.
     */
    boolean isTokenSynced() {
        if (tokenSynced == null) {
            try {
                tokenSynced = (CloudObjBoolean) storage.get(KEY_DEVICE_TOKEN_SYNCED);
            } catch (Exception e) {
                appBus.post(new ErrorEvent(TAG, KEY_DEVICE_TOKEN_SYNCED + " read", e));
            }
        }

        if (tokenSynced == null) {
            storeTokenSynced(true);
        }

        return tokenSynced == null ? null : (Boolean) tokenSynced.getValue();
    }

    /**
     * Null clears both the cached flag and the stored key, so the next isTokenSynced call reads
     * storage again.
     */
    void storeTokenSynced(Boolean synced) {
        if (synced == null) {
            tokenSynced = null;
            storage.delete(KEY_DEVICE_TOKEN_SYNCED);
            return;
        }

        tokenSynced = new CloudObjBoolean(synced);
        try {
            storage.put(KEY_DEVICE_TOKEN_SYNCED, tokenSynced);
        } catch (Exception e) {
            appBus.post(new ErrorEvent(TAG, KEY_DEVICE_TOKEN_SYNCED + " write", e));
        }
    }

    /**
     * Deletes all three keys and nulls the token and synced caches. The next registered token
     * therefore counts as new, and the next sync check reads storage afresh.
     */
    @BusSubscribe
    public void handle(UserSignedOffEvent event) {
        storeTokenSupported(null);
        storeToken(null);
        storeTokenSynced(null);
    }
}

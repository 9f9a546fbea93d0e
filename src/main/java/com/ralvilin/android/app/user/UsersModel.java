/*
 * Caches user beans in a concurrent map backed by a file-based key-value store keyed by the
 * decimal user id, and keeps a separate stored list of ids whose load failed. Reads fall through
 * to the file store and remember misses with a marker bean, so later lookups for those ids skip
 * the store. The full id list comes from loading every stored key into the map once per sign-in.
 * Sign-off clears the map and both flags, so the next reader rescans the files.
 */
package com.ralvilin.android.app.user;

import android.content.Context;

import com.ralvilin.android.app.user.sign.UserSignedOffEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.android.storage.KeyValueStorageInFiles;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjList;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.net.transport.serialization.ISerializationStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UsersModel {

    private static final String TAG = LogUtils.makeLogTag("UsersModel");

    private final Map<Long, UserBean> users = new ConcurrentHashMap<>();
    // Cached marker for ids that have no stored user
    private final UserBean EMPTY_USER = new UserBean();

    private final KeyValueStorage storage;
    private final KeyValueStorage usersStorage;

    /**
     * Set when failed ids are saved, so a pull can return early when nothing is pending; it also
     * serves as the lock for both methods.
     */
    private final AtomicBoolean needToLoadUserIds = new AtomicBoolean(false);
    private final AtomicBoolean loadedUsersFromDB = new AtomicBoolean(false);

    @Inject
    public UsersModel(Context context, AppBus appBus, KeyValueStorage storage, ISerializationStrategy<Object> strategy) {
        appBus.register(this);
        this.storage = storage;
        usersStorage = new KeyValueStorageInFiles("users", context, strategy);
    }

    /**
     * Returns null for an unknown id. A miss stores EMPTY_USER, so that id still appears in
     * getAllUserIds afterwards.
     */
    public UserBean getUserBean(Long id) {
        UserBean userBean = users.get(id);
        if (userBean == EMPTY_USER) {
            return null;
        }
        if (userBean == null) {
            userBean = (UserBean) usersStorage.get(getKey(id));
            if (userBean == null) {
                users.put(id, EMPTY_USER);
            } else {
                users.put(id, userBean);
            }
        }
        return userBean;
    }

    /**
     * Writes the file first, then the map, replacing any empty marker held for this id.
     */
    void storeUserBean(UserBean userBean) {
        Long id = userBean.getId();
        usersStorage.put(getKey(id), userBean);
        users.put(id, userBean);
    }

    /**
     * Appends to the stored list, so repeated failures accumulate and duplicate ids are kept.
     */
    void addNeedToLoadUsers(CloudObjList userIds) {
        synchronized (needToLoadUserIds) {
            PList ids = storage.get("users_need_to_load", new PList());
            Collections.addAll(ids, userIds.getValue());

            storage.put("users_need_to_load", ids);
            needToLoadUserIds.set(true);
        }
    }

    /**
     * Returns null when nothing was saved since the last pull. Otherwise it returns the stored
     * list and clears it in finally, so each batch is handed out once.
     */
    PList<CloudObjLong> pullNeedToLoadUsers() {
        synchronized (needToLoadUserIds) {
            if (!needToLoadUserIds.get()) {
                return null;
            }
            try {
                return (PList) storage.get("users_need_to_load");
            } finally {
                storage.put("users_need_to_load", (CloudObj) null);
                needToLoadUserIds.set(false);
            }
        }
    }

    /**
     * Returns a copy of the keys, including ids mapped to the empty marker.
     */
    public List<Long> getAllUserIds() {
        loadUsersFromDB();
        return new ArrayList<>(users.keySet());
    }

    @BusSubscribe
    public void handle(UserSignedOffEvent evt) {
        LogUtils.LOGV(TAG, "handle : " + evt);
        // Only the memory cache and flags are reset. User files and the saved need-to-load list
        // stay in storage, but pull returns null until new ids are added.
        users.clear();
        needToLoadUserIds.set(false);
        loadedUsersFromDB.set(false);
    }

    private String getKey(Long userId) {
        return String.valueOf(userId);
    }

    private void loadUsersFromDB() {
        LogUtils.LOGV(TAG, "loading users from db");
        if (loadedUsersFromDB.get()) {
            return;
        }
        // The flag is set before the scan, so an empty store is not rescanned. Keys that are not
        // numbers are logged and skipped.
        loadedUsersFromDB.set(true);
        List<String> keys = usersStorage.getKeys();
        if (keys == null) {
            LogUtils.LOGV(TAG, "no keys found");
            return;
        }
        LogUtils.LOGV(TAG, "loading : " + keys);
        for (String key : keys) {
            try {
                long id = Long.parseLong(key);
                getUserBean(id);
            } catch (NumberFormatException ex) {
                LogUtils.LOGW(TAG, "wrong key in users DB: " + key);
            }
        }
    }
}

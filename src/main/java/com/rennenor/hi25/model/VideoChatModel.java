/*
 * Holds the app-wide video chat position: current and previous state, network and maintenance
 * flags, the server clock offset and the intent that opened the app. setCurrentState keeps exactly
 * one step of history. The server time diff is cached in memory and persisted in KeyValueStorage,
 * and it is loaded lazily on first read. The model is injected as a singleton and registers itself
 * on the app bus at construction.
 */
package com.rennenor.hi25.model;

import android.content.Intent;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.cloud.objs.CloudObjLong;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VideoChatModel implements IVideoChatModel {
    private static final String TAG = LogUtils.makeLogTag(VideoChatModel.class);

    private final KeyValueStorage storage;

    /**
     * Defaults to a rooms state with no error and changes only through setInitUserSignedState.
     */
    private IVideoChatState initUserSignedState = new UserRoomsState();
    /**
     * Starts at WAIT_START; previousState stays null until the first setCurrentState call.
     */
    private IVideoChatState currentState = AnonymousState.WAIT_START;
    private IVideoChatState previousState = null;
    private boolean networkAvailable = false;
    private boolean maintenance = false;
    /**
     * Zero doubles as "not yet loaded" for getServerTimeDiff.
     */
    private long serverTimeDiff;
    private Intent openIntent;

    @Inject
    public VideoChatModel(AppBus bus, KeyValueStorage storage) {
        this.storage = storage;
        bus.register(this);
    }

    @Override
    public IVideoChatState getCurrentState() {
        return currentState;
    }

    public IVideoChatState getPreviousState() {
        return previousState;
    }

    @Override
    public boolean isMaintenance() {
        return maintenance;
    }

    @Override
    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    /**
     * When the cached field is 0, it reads the CloudObjLong stored under "serverTimeDiff". If
     * nothing is stored, 0 is returned. A stored value of 0 therefore causes storage to be read
     * again on every call.
     */
    public long getServerTimeDiff() {
        if (serverTimeDiff == 0) {
            CloudObjLong timeDiffObj = (CloudObjLong) storage.get("serverTimeDiff");
            if (timeDiffObj != null) {
                serverTimeDiff = timeDiffObj.getValue();
            }
        }
        return serverTimeDiff;
    }

    public void setInitUserSignedState(IVideoChatState initUserSignedState) {
        this.initUserSignedState = initUserSignedState;
    }

    public IVideoChatState getInitUserSignedState() {
        return initUserSignedState;
    }

    /**
     * Keeps only one step of history. Example: from WAIT_START, setting X makes previous
     * WAIT_START; then setting Y makes previous X, and WAIT_START is no longer kept.
     */
    public void setCurrentState(IVideoChatState currentState) {
        previousState = this.currentState;
        this.currentState = currentState;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    /**
     * Writes to memory and to storage under the same key that getServerTimeDiff reads, so a fresh
     * instance can load the value.
     */
    public void setServerTimeDiff(long serverTimeDiffValue) {
        LogUtils.LOGD(TAG, "server time diff : " + serverTimeDiffValue);

        this.serverTimeDiff = serverTimeDiffValue;
        this.storage.put("serverTimeDiff", new CloudObjLong(serverTimeDiffValue));
    }

    public Intent getOpenIntent() {
        return openIntent;
    }

    public void setOpenIntent(Intent openIntent) {
        this.openIntent = openIntent;
    }

    @Override
    public String toString() {
        return "VideoChatModel{" +
                "currentState=" + currentState +
                ", previousState=" + previousState +
                ", networkAvailable=" + networkAvailable +
                ", maintenance=" + maintenance +
                ", serverTimeDiff=" + serverTimeDiff +
                ", openIntent=" + openIntent +
                '}';
    }
}

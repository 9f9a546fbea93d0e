/*
 * Decides which user records must be fetched from the server, posts load requests on the app bus,
 * and stores the returned users in UsersModel with a fresh update time. A load starts in one of
 * three ways: a UsersLoadEvent, a refresh that first asks for all user ids, or the primary
 * connector reaching Connected. On Connected, ids saved after a failed load are retried, or else
 * expired users are reloaded. Each request is wrapped so that the listener chosen at send time
 * travels with it and is read back when the GetUsersResponseBean arrives. Freshness compares each
 * bean's updated time against one of two expiration settings from the config.
 */
package com.ralvilin.android.app.user;

import com.ralvilin.android.app.net.PrimaryConnectorStateChangedEvent;
import com.ralvilin.android.app.user.profile.ProfileUpdatedEvent;
import com.ralvilin.android.app.user.sign.UserSignedRemotelyEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.user.model.request.user.get.GetUsersRequestBean;
import com.ralvilin.app.user.model.request.user.get.GetUsersResponseBean;
import com.ralvilin.app.user.model.request.user.getall.GetAllUserIdsRequestBean;
import com.ralvilin.app.user.model.request.user.getall.GetAllUserIdsResponseBean;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObjList;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.net.client.IConnector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UsersController {
    private static final String TAG = LogUtils.makeLogTag("UsersController");

    private final AppBus appBus;
    private final UserModuleConfig config;
    private final UsersModel usersModel;

    /**
     * Used when a load event carries no listener and for every request the controller starts
     * itself. exists does nothing, loaded posts success with the response's incomplete-data flag,
     * and error posts failure.
     */
    private final UsersLoadEvent.UsersLoadedListener defaultUsersLoadListener = new UsersLoadEvent.UsersLoadedListener() {
        @Override
        public void exists(List<CloudObjLong> userIds) {
        }

        @Override
        public void loaded(CloudObjList userIds, DistData<PList<UserBean>> users) {
            appBus.post(new UsersLoadedEvent(true, users.isDataIncomplete()));
        }

        @Override
        public void error(CloudObjList userIds) {
            appBus.post(new UsersLoadedEvent(false, false));
        }
    };

    @Inject
    public UsersController(AppBus appBus, UserModuleConfig config, UsersModel usersModel) {
        this.appBus = appBus;
        this.config = config;
        this.usersModel = usersModel;

        // Subscribes the @BusSubscribe methods below; the fields are assigned first, so any
        // delivered event finds them set.
        appBus.register(this);
    }

    @BusSubscribe
    public <V> void handle(UsersLoadEvent<V> evt) {
        LogUtils.LOGV(TAG, "handle : " + evt);
        boolean reload = evt.reload;
        UsersLoadEvent.UserIdAdapter<V> adapter = evt.adapter;
        Iterator<V> ids = evt.values;
        UsersLoadEvent.UsersLoadedListener listener = evt.listener;

        if (listener == null) {
            listener = defaultUsersLoadListener;
        }

        long currentTime = System.currentTimeMillis();
        long expirationTime = config.getActiveUserInfoExpirationTime();
        List<CloudObjLong> needToLoad = new ArrayList<>();
        while (ids.hasNext()) {
            Long id = adapter.getUserId(ids.next());
            if (id == null) {
                continue;
            }
            if (!reload) {
                UserBean userBean = usersModel.getUserBean(id);
                // A cached bean is kept only when it is within the active-user expiration and its
                // type is not 1. For example, updated 1000, expiration 500 and now 1600 gives 1500
                // < 1600, so the id is reloaded.
                if (userBean != null &&
                        !(userBean.getUpdated() + expirationTime < currentTime ||
                                userBean.getType() == 1)) {
                    continue;
                }
            }
            needToLoad.add(new CloudObjLong(id));
        }

        // exists receives this empty list, not the ids that were asked for.
        if (needToLoad.isEmpty()) {
            listener.exists(needToLoad);
        } else {
            LogUtils.LOGD(TAG, "sending load users request : " + needToLoad);
            sendLoadUsersRequest(needToLoad, listener);
        }
    }

    @BusSubscribe
    public void receive(GetUsersResponseBean responseBean) {
        LogUtils.LOGV(TAG, "receive : " + responseBean);
        // The cast relies on the response's request being the GetUsersRequestBeanWrapper that
        // sendLoadUsersRequest posted, which is how the listener is recovered.
        GetUsersRequestBeanWrapper requestBeanWrapper = (GetUsersRequestBeanWrapper) responseBean.getRequest();
        UsersLoadEvent.UsersLoadedListener listener = requestBeanWrapper.listener;
        CloudObjList needToLoad = requestBeanWrapper.getUserIds();

        // Failed ids are saved in UsersModel so that the next Connected state retries them, then
        // the listener is told.
        if (responseBean.isError()) {
            LogUtils.LOGD(TAG, "storing need to load users : " + needToLoad);
            usersModel.addNeedToLoadUsers(needToLoad);
            listener.error(needToLoad);
        } else {
            DistData<PList<UserBean>> distData = responseBean.getUsers();
            PList<UserBean> users = distData.getData();
            if (users != null) {
                // Every returned bean gets the same receive time as its updated stamp, which later
                // expiration checks compare against. A null data list stores nothing, but loaded
                // is still called.
                long now = System.currentTimeMillis();
                for (UserBean userBean : users) {
                    userBean.setUpdated(now);
                    usersModel.storeUserBean(userBean);
                }
            }
            listener.loaded(needToLoad, distData);
        }
    }

    @BusSubscribe
    public void handle(PrimaryConnectorStateChangedEvent evt) {
        LogUtils.LOGD(TAG, "handle : " + evt);
        // Other connector states are ignored. Saved failed ids take priority, and expired users
        // are reloaded only when no saved ids are pending, never in the same pass.
        if (evt.connectorState == IConnector.State.Connected) {
            PList<CloudObjLong> needToLoad = usersModel.pullNeedToLoadUsers();
            if (needToLoad != null) {
                LogUtils.LOGD(TAG, "load need to load users: " + needToLoad);
                sendLoadUsersRequest(needToLoad, defaultUsersLoadListener);
            } else {
                reloadExpiredUsers();
            }
        }
    }

    @BusSubscribe
    public void handle(UserSignedRemotelyEvent evt) {
        LogUtils.LOGV(TAG, "handle : " + evt);
        // A sign-in that is a registration skips the refresh; any other remote sign-in fetches the
        // full id list.
        if (evt.registered) {
            return;
        }

        LogUtils.LOGD(TAG, "Request users");
        refreshUsers();
    }

    @BusSubscribe
    public void handle(ProfileUpdatedEvent evt) {
        LogUtils.LOGV(TAG, "handle : " + evt);
        // Stamping the profile with now makes it count as fresh for both expiration checks.
        if (evt.user != null) {
            evt.user.setUpdated(System.currentTimeMillis());
            usersModel.storeUserBean(evt.user);
        }
    }

    @BusSubscribe
    public void handle(UsersRefreshEvent evt) {
        LogUtils.LOGV(TAG, "handle : " + evt);
        refreshUsers();
    }

    /**
     * Only posts the id request; the answer continues in receive(GetAllUserIdsResponseBean).
     */
    private void refreshUsers() {
        LogUtils.LOGD(TAG, "requesting all users ids");
        GetAllUserIdsRequestBean getAllUserIdsRequestBean = new GetAllUserIdsRequestBean();
        appBus.post(getAllUserIdsRequestBean);
    }

    @BusSubscribe
    public void receive(GetAllUserIdsResponseBean responseBean) {
        LogUtils.LOGV(TAG, "receive : " + responseBean);
        if (responseBean.isError()) {
            appBus.post(new UsersRefreshedEvent(responseBean.getAppError()));
        } else {
            PList<CloudObjLong> userIds = (PList) responseBean.getUserIds().getData();
            if (!userIds.isEmpty()) {
                List<Long> existingUserIds = usersModel.getAllUserIds();
                List<CloudObjLong> needToLoad = new ArrayList<>();

                for (CloudObjLong userIdObj : userIds) {
                    if (!existingUserIds.contains(userIdObj.getValue())) {
                        needToLoad.add(userIdObj);
                    }
                }

                // Expired ids come from the stored ids, which the first loop excluded, so the two
                // parts never overlap.
                needToLoad.addAll(getExpiredUsers());

                if (!needToLoad.isEmpty()) {
                    sendLoadUsersRequest(needToLoad, defaultUsersLoadListener);
                } else {
                    appBus.post(new UsersRefreshedEvent(null));
                }
            }
        }
    }

    /**
     * Attaches the listener and the configured user mask to the ids, then posts the request; the
     * reply returns through receive(GetUsersResponseBean).
     */
    private void sendLoadUsersRequest(List<CloudObjLong> needToLoad, UsersLoadEvent.UsersLoadedListener listener) {
        GetUsersRequestBeanWrapper request = new GetUsersRequestBeanWrapper(listener);
        request.setUserMask(config.getUserMask());
        request.setUserIds(new CloudObjList(needToLoad));
        appBus.post(request);
    }

    /**
     * Subclasses the request only to carry the listener through to the response handler.
     */
    private class GetUsersRequestBeanWrapper extends GetUsersRequestBean {
        final UsersLoadEvent.UsersLoadedListener listener;

        public GetUsersRequestBeanWrapper(UsersLoadEvent.UsersLoadedListener listener) {
            this.listener = listener;
        }
    }

    private void reloadExpiredUsers() {
        LogUtils.LOGD(TAG, "reloading expired users");
        List<CloudObjLong> needToLoad = getExpiredUsers();
        if (!needToLoad.isEmpty()) {
            LogUtils.LOGD(TAG, "sending reload users : " + needToLoad);
            sendLoadUsersRequest(needToLoad, defaultUsersLoadListener);
        }
    }

    /**
     * Uses the general expiration time, not the active-user one. Ids whose bean lookup returns
     * null, including ids marked as having no stored user, are skipped.
     */
    private List<CloudObjLong> getExpiredUsers() {
        List<CloudObjLong> needToLoad = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        long expirationTime = config.getUserInfoExpirationTime();
        for (Long id : usersModel.getAllUserIds()) {
            UserBean userBean = usersModel.getUserBean(id);
            if (userBean == null) {
                continue;
            }
            if (userBean.getUpdated() + expirationTime < currentTime) {
                needToLoad.add(new CloudObjLong(id));
            }
        }
        return needToLoad;
    }
}

/*
 * Collects notifications from three paths: responses to a GetNotificationsRequestBean, server-sent
 * NewNotificationRequestBean messages, and FCM or legacy GCM push data. All three feed
 * handleNotifications, which deduplicates ids through NotificationsModel, acts on each type and
 * sends a confirmation per id. Activity resume and pause events toggle a "shown" flag in the
 * model. While that flag is set, push-style display is suppressed, both for batches and for the
 * room and friend events relayed to PushNotificationBuilder. The model's needRequest flag is set
 * before each fetch and cleared on success, which makes a reconnect retry a fetch that did not
 * complete.
 */
package com.rennenor.hi25.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvilin.android.activity.ActivityPauseEvent;
import com.ralvilin.android.activity.ActivityResumeEvent;
import com.ralvilin.android.app.gcm.PushNotificationEvent;
import com.ralvilin.android.app.net.PrimaryConnectorStateChangedEvent;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.app.user.sign.UserSignedEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.notification.model.notification.NotificationBean;
import com.ralvilin.app.notification.request.confirm.NotificationConfirmRequestBean;
import com.ralvilin.app.notification.request.confirm.NotificationConfirmResponseBean;
import com.ralvilin.app.notification.request.get.GetNotificationsRequestBean;
import com.ralvilin.app.notification.request.get.GetNotificationsResponseBean;
import com.ralvilin.app.notification.request.notify.NewNotificationRequestBean;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.videchat.model.push.PushDataBean;
import com.ralvilin.videchat.model.request.user.FriendOnlineActionBean;
import com.ralvilin.videchat.model.room.RoomBean;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.events.DumpLogEvent;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.rooms.events.AddToRoomEvent;
import com.rennenor.hi25.rooms.events.ConnectToConferenceEvent;
import com.rennenor.hi25.rooms.events.NewStoryEvent;
import com.rennenor.hi25.rooms.events.PingToRoomEvent;
import com.rennenor.hi25.stats.StatsRegistrar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NotificationsController {
    private static final String TAG = LogUtils.makeLogTag(NotificationsController.class);

    private final NotificationsModel notificationsModel;
    private final PushNotificationBuilder pushBuilder;
    private final AppBus appBus;
    private final SignModel signModel;

    /**
     * Registering on the bus comes last, so no handler can run before every field has been
     * assigned.
     */
    @Inject
    public NotificationsController(NotificationManager notificationManager,
                                   Context context, AppBus appBus, NotificationsModel notificationsModel,
                                   SignModel signModel, VideoChatConfig videoChatConfig, VideoChatModel videoChatModel, StatsRegistrar statsRegistrar) {

        this.appBus = appBus;
        this.notificationsModel = notificationsModel;
        this.signModel = signModel;
        // The controller builds and owns this builder rather than receiving it by injection.
        this.pushBuilder = new PushNotificationBuilder(context, appBus, notificationManager, videoChatConfig, videoChatModel, statsRegistrar);

        this.appBus.register(this);
    }

    @BusSubscribe
    public void handle(UserSignedEvent event) {
        getNotifications();
    }

    @BusSubscribe
    public void handle(CheckNotificationsEvent event) {
        getNotifications();
    }

    /**
     * Fetches again on reconnect only while the last request is still pending; an error response
     * leaves needRequest true, so it is retried here.
     */
    @BusSubscribe
    public void handle(PrimaryConnectorStateChangedEvent event) {
        if (event.connectorState == IConnector.State.Connected && notificationsModel.isNeedRequest()) {
            getNotifications();
        }
    }

    @BusSubscribe
    public void handle(ActivityResumeEvent event) {
        // Bringing an activity to the front clears any posted notifications and suppresses new
        // push displays.
        pushBuilder.cancelNotifications();
        notificationsModel.setShowActivityStatus(true);
    }

    @BusSubscribe
    public void handle(ActivityPauseEvent event) {
        notificationsModel.setShowActivityStatus(false);
    }

    @BusSubscribe
    public void receive(GetNotificationsResponseBean responseBean) {
        // On error, needRequest is not cleared, but listeners are still told that the check
        // finished.
        if (responseBean.isError()) {
            appBus.postOverBackground(new NotificationsCheckedEvent());
            return;
        }

        notificationsModel.setNeedRequest(false);
        handleNotifications("by_request", responseBean.getNotifications());
    }

    @BusSubscribe
    public void receive(NewNotificationRequestBean requestBean) {
        handleNotifications("from_server", Collections.singletonList(requestBean.getNotification()));
    }

    @BusSubscribe
    public void handle(RemoteMessage message) {
        LogUtils.LOGD(TAG, "handle : " + message);
        try {
            NotificationBean notification = buildNotificationBean(message);
            UserBean userBean = signModel.getUserBean();
            // Drops the push when nobody is signed in or when it targets a different user id;
            // Long.equals compares the values.
            if (userBean == null || !userBean.getId().equals(notification.getUserId())) {
                LogUtils.LOGW(TAG, "Skip notification: " + notification);
            } else {
                handleNotifications("from_push", Collections.singletonList(notification));
            }
        } catch (Throwable error) {
            // Parse failures, such as a missing or non-numeric n_user_id, n_type or n_time, end up
            // here and are reported to Crashlytics instead of propagating.
            Crashlytics.logException(error);
        }
    }

    /**
     * Legacy GCM message: its extras carry the same keys as an FCM data message.
     */
    @BusSubscribe
    public void handle(PushNotificationEvent event) {
        handle(new RemoteMessage(event.extras));
    }

    @BusSubscribe
    public void receive(NotificationConfirmResponseBean responseBean) {
        // The response carries the request it answers, which is where the notification id comes
        // from.
        NotificationConfirmRequestBean requestBean = (NotificationConfirmRequestBean) responseBean.getRequest();
        if (!responseBean.isError()) {
            // Only a successful reply marks the id confirmed; otherwise the next delivery of the
            // same id sends the confirmation again.
            notificationsModel.confirmed(requestBean.getNotificationId());
        }
    }

    @BusSubscribe
    public void receive(ConnectToConferenceEvent event) {
        if (!notificationsModel.isShowActivity()) {
            pushBuilder.showConnectToRoom(event.userOriginatorId, event.roomId, event.pushData);
        }
    }

    @BusSubscribe
    public void receive(FriendOnlineActionBean responseBean) {
        LogUtils.LOGD(TAG, "Receive online action: " + responseBean);
        // Shown only while no activity is visible; the first common room's id is used as the
        // target room.
        if (!notificationsModel.isShowActivity()) {
            RoomBean roomBean = (RoomBean) responseBean.getCommonRooms().get(0);
            pushBuilder.showFriendOnline(responseBean.getOnlineUserId(), roomBean.getId(), responseBean.getPushData());
        }
    }

    @BusSubscribe
    public void receive(PingToRoomEvent event) {
        LogUtils.LOGD(TAG, "Receive ping event: " + event);
        if (!notificationsModel.isShowActivity()) {
            pushBuilder.showPingOrMessage(event.userOriginatorId, event.roomId, event.pushDataBean);
        }
    }

    @BusSubscribe
    public void receive(AddToRoomEvent event) {
        LogUtils.LOGD(TAG, "Receive add to room event: " + event);
        if (!notificationsModel.isShowActivity()) {
            pushBuilder.showAddToRoom(event.userOriginatorId, event.roomId, event.pushDataBean);
        }
    }

    @BusSubscribe
    public void receive(NewStoryEvent event) {
        LogUtils.LOGD(TAG, "Receive add story event: " + event);
        if (!notificationsModel.isShowActivity()) {
            pushBuilder.showAddStory(event.userOriginatorId, event.roomId, event.pushDataBean);
        }
    }

    /**
     * Sets needRequest before posting, so a request that never completes is retried on the next
     * Connected state.
     */
    private void getNotifications() {
        notificationsModel.setNeedRequest(true);

        GetNotificationsRequestBean requestBean = new GetNotificationsRequestBean();
        appBus.post(requestBean);
    }

    private void handleNotifications(String type, List<NotificationBean> notifications) {
        // Locking the controller makes the check and the marking of handled ids atomic across
        // concurrent deliveries, so the same id arriving by push and by request is acted on once.
        synchronized (this) {
            // Activity visibility is read once per batch. forPush stays null while an activity is
            // shown, which skips the push step at the end.
            boolean notifyOverPush = !notificationsModel.isShowActivity();
            List<NotificationBean> forPush = null;
            if (notifyOverPush) {
                forPush = new ArrayList<>();
            }
            for (NotificationBean notification : notifications) {
                Long id = notification.getId();
                int type2 = notification.getType();

                // Already-handled ids are not acted on again. If the server never acknowledged the
                // id, the confirmation is resent first. Example: id 7 handled but its confirm
                // failed, so confirm 7 again and then skip it.
                if (id != null && notificationsModel.isHandled(id)) {
                    if (!notificationsModel.isConfirmed(id)) {
                        confirmNotification(id);
                    }
                    continue;
                }

                LogUtils.LOGD(TAG, "Handle notification: " + notification);

                switch (type2) {
                    case 1:
                        appBus.post(new DumpLogEvent());
                        break;

                    case 2:
                        // Only notifications built from push data are NotificationBeanExt and
                        // carry a PushDataBean; other sources of type 2 are logged and skipped.
                        if (notification instanceof NotificationBeanExt) {
                            PushDataBean pushDataBean = ((NotificationBeanExt) notification).getPushDataBean();
                            pushBuilder.showPromo(pushDataBean);
                        } else {
                            LogUtils.LOGE(TAG, "unsupported : " + notification);
                        }
                        break;

                    // These types are gathered and shown together after the loop. When an activity
                    // is visible they are not shown, but they are still marked handled and
                    // confirmed below.
                    case 3:
                    case 4:
                    case 6:
                    case 9:
                    case 10:
                    case 11:
                    case 13:
                        if (notifyOverPush) {
                            forPush.add(notification);
                        }
                        break;

                    default:
                        LogUtils.LOGE(TAG, "unsupported : " + notification);
                        break;
                }

                // Marking the id handled before confirming means a repeat that arrives before the
                // server's acknowledgement is skipped. Notifications with a null id are never
                // marked or confirmed, so they are acted on at every delivery.
                if (id != null) {
                    LogUtils.LOGD(TAG, "Confirm : " + id);
                    notificationsModel.handled(id);
                    confirmNotification(id);
                }
            }

            // Only server-requested batches post the checked event, mirroring the error path in
            // the response handler.
            if (type.equals("by_request")) {
                appBus.postOverBackground(new NotificationsCheckedEvent());
            }

            // The batch is stored in the model before it is handed to the builder for display.
            if (forPush != null && !forPush.isEmpty()) {
                LogUtils.LOGD(TAG, "Notify over push : " + forPush);

                notificationsModel.addNotificationsForPush(forPush);
                pushBuilder.processPushNotifications(forPush);
            }
        }
    }

    /**
     * Posted on the background bus; the acknowledgement comes back through the
     * NotificationConfirmResponseBean handler.
     */
    private void confirmNotification(Long id) {
        NotificationConfirmRequestBean requestBean = new NotificationConfirmRequestBean();
        requestBean.setNotificationId(id);
        appBus.postOverBackground(requestBean);
    }

    /**
     * Maps the push data keys onto a NotificationBeanExt. n_user_id, n_type and n_time are parsed
     * directly, so a missing key throws NumberFormatException. The remaining keys are optional and
     * end up null when absent. n_data is stored as UTF-8 bytes, or as null when the key is
     * missing.
     */
    private static NotificationBean buildNotificationBean(RemoteMessage message) {
        Map<String, String> data = message.getData();
        NotificationBeanExt notification = new NotificationBeanExt();
        notification.setId(getLongFromMap(data, "n_id"));
        notification.setUserId(Long.parseLong(data.get("n_user_id")));
        notification.setType(Integer.parseInt(data.get("n_type")));
        notification.setCreated(Long.parseLong(data.get("n_time")));
        notification.setReference1Id(getLongFromMap(data, "n_r1_id"));
        notification.setReference2Id(getLongFromMap(data, "n_r2_id"));
        notification.setUserOriginatorId(getLongFromMap(data, "n_originator"));
        String notificationData = data.get("n_data");
        if (notificationData != null) {
            try {
                notification.setData(notificationData.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            notification.setData(null);
        }

        notification.setCollapseId(data.get("n_collapse_id"));
        notification.setTitle(data.get("n_title"));
        notification.setMessage(data.get("n_message"));
        notification.setImageStubId(getLongFromMap(data, "n_image_stub_id"));
        notification.setImageUrl(data.get("n_image_url"));
        notification.setSound(data.get("n_sound"));
        notification.setOptions(getLongFromMap(data, "n_options"));

        return notification;
    }

    /**
     * Treats both an absent key and the literal text "null" as null. Example: "42" gives 42L,
     * while "abc" throws NumberFormatException.
     */
    private static Long getLongFromMap(Map<String, String> data, String key) {
        String value = data.get(key);
        return value != null && !value.equals("null") ? Long.parseLong(value) : null;
    }
}

/*
 * Shows custom snackbars for social notifications arriving on the bus, such as pings, room
 * additions, friends coming online and new stories. Resume and pause events keep a reference to
 * the foreground activity, and a snackbar is built only when that activity implements
 * SnackbarSupportedActivity. Each notification first asks for the originator's avatar through a
 * LoadAvatarEvent. The callback switches to the UI thread, checks the activity again and then
 * shows the snackbar. Whether a notification appears depends on the current video chat state from
 * VideoChatModel, and for friends coming online also on VideoChatConfig.
 */
package com.rennenor.hi25.snackbar;

import android.app.Activity;
import android.view.View;

import com.ralvilin.android.activity.ActivityPauseEvent;
import com.ralvilin.android.activity.ActivityResumeEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.videchat.model.push.PushDataBean;
import com.ralvilin.videchat.model.request.user.FriendOnlineActionBean;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.events.OpenConferenceScreenEvent;
import com.rennenor.hi25.events.RequestToChangeShowRoomEvent;
import com.rennenor.hi25.model.IVideoChatModel;
import com.rennenor.hi25.model.UserConferenceState;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.profile.event.LoadAvatarEvent;
import com.rennenor.hi25.rooms.events.AddToRoomEvent;
import com.rennenor.hi25.rooms.events.ConnectToConferenceEvent;
import com.rennenor.hi25.rooms.events.NewStoryEvent;
import com.rennenor.hi25.rooms.events.PingToRoomEvent;
import com.rennenor.hi25.ui.snackbar.CustomSnackbar;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.makeLogTag;
import static com.ralvilin.android.util.UiUtils.runOnUiThread;

@Singleton
public class SnackBarController {
    private static final String TAG = makeLogTag(SnackBarController.class);
    private final AppBus appBus;
    private final VideoChatConfig config;
    private final VideoChatModel videoChatModel;

    /**
     * Written only by the UI-thread handlers below and read on the UI thread, both before an
     * avatar is loaded and again when the snackbar is shown.
     */
    private Activity currentActivity;

    @Inject
    public SnackBarController(final AppBus appBus, final VideoChatConfig config,
                              final VideoChatModel videoChatModel) {
        this.appBus = appBus;
        this.config = config;
        this.videoChatModel = videoChatModel;
        this.appBus.register(this);
    }

    @BusSubscribe(handlerUI = true)
    public void handle(ActivityResumeEvent resumeEvent) {
        LOGI(TAG, "Set current activity: " + resumeEvent.activity);
        currentActivity = resumeEvent.activity;
    }

    @BusSubscribe(handlerUI = true)
    public void handle(ActivityPauseEvent pauseEvent) {
        LOGI(TAG, "Unset current activity: " + pauseEvent.activity);
        // Cleared on any pause, so nothing is shown while no activity is resumed.
        currentActivity = null;
    }

    //---- BUS EVENT HANDLERS ----

    @BusSubscribe(handlerUI = true)
    public void receive(ConnectToConferenceEvent event) {
        // Skipped outside a conference, and also when the event's room is the one already shown in
        // the conference.
        if (isConference() && !event.roomId.equals(getConferenceRoomId())) {
            final PushDataBean pushData = event.pushData;
            showUserSnackBar(event.userOriginatorId, pushData.getTitle(), pushData.getMessage());
        }
    }

    @BusSubscribe(handlerUI = true)
    public void receive(PingToRoomEvent event) {
        // Pings and room additions are shown in every state, as long as a supporting activity is
        // resumed.
        final PushDataBean pushDataBean = event.pushDataBean;
        showUserSnackBar(event.userOriginatorId, pushDataBean.getTitle(), pushDataBean.getMessage());
    }

    @BusSubscribe(handlerUI = true)
    public void receive(AddToRoomEvent event) {
        final PushDataBean pushDataBean = event.pushDataBean;
        showUserSnackBar(event.userOriginatorId, pushDataBean.getTitle(), pushDataBean.getMessage());
    }

    @BusSubscribe(handlerUI = true)
    public void receive(FriendOnlineActionBean bean) {
        // Online notices are suppressed during a conference unless the config enables them there.
        if (!isConference() || config.isShowOnlineNotificationInConference()) {
            final PushDataBean pushData = bean.getPushData();
            showUserSnackBar(bean.getOnlineUserId(), pushData.getTitle(), pushData.getMessage());
        }
    }

    @BusSubscribe(handlerUI = true)
    public void receive(NewStoryEvent event) {
        // Outside a conference getConferenceRoomId returns null, so this check passes and the
        // story is always shown.
        if (!event.roomId.equals(getConferenceRoomId())) {
            final PushDataBean pushDataBean = event.pushDataBean;
            showUserSnackBar(event.userOriginatorId,
                    pushDataBean.getTitle(),
                    pushDataBean.getMessage(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The state is read at click time, not when the snackbar was built, so
                            // joining a conference in between changes the action to switching the
                            // shown room.
                            if (!isConference()) {
                                appBus.postOverBackground(new OpenConferenceScreenEvent(event.roomId));
                            } else {
                                appBus.postOverBackground(new RequestToChangeShowRoomEvent(event.roomId));
                            }
                        }
                    });
        }
    }

    //---- PRIVATE ----

    private void showUserSnackBar(Long userOriginatorId,
                                  String title,
                                  String message) {
        // Without a click listener the snackbar only closes from its right image view.
        showUserSnackBar(userOriginatorId, title, message, null);
    }

    private void showUserSnackBar(Long userOriginatorId,
                                  String title,
                                  String message,
                                  final View.OnClickListener onClickLambda) {
        if (currentActivity instanceof CustomSnackbar.SnackbarSupportedActivity) {
            loadUserThumbnailAvatar(userOriginatorId, (avatarStub, bitmap) -> {
                runOnUiThread(() -> {
                    // Checked again because the avatar arrives later and the activity may have
                    // been paused or replaced meanwhile; the container comes from whichever
                    // activity is current now.
                    if (currentActivity instanceof CustomSnackbar.SnackbarSupportedActivity) {
                        final CustomSnackbar snackbar = CustomSnackbar.make(((CustomSnackbar.SnackbarSupportedActivity) currentActivity).getSnackContainerView(), 0)
                                .setTitle(title)
                                .setMessage(message)
                                .setCloseActionOnRightImageView()
                                .setContainerBackgroundResource(2131099717);

                        if (onClickLambda != null) {
                            // A tap on the container dismisses the snackbar first and then runs
                            // the caller's listener.
                            snackbar.setCloseActionOnContainer(v -> {
                                snackbar.dismiss();
                                onClickLambda.onClick(v);
                            });
                        }

                        // A null bitmap falls back to the small resource of the avatar stub passed
                        // to the callback.
                        if (bitmap != null) {
                            snackbar.setLeftIconBitmap(bitmap);
                        } else {
                            snackbar.setLeftStub(avatarStub.smallResourceId);
                        }

                        snackbar.show();
                    }
                });
            });
        }
    }

    private Long getConferenceRoomId() {
        if (!isConference()) {
            return null;
        }
        // The cast holds because isConference has just confirmed the UserConference state.
        return ((UserConferenceState) videoChatModel.getCurrentState()).getRoomId();
    }

    private boolean isConference() {
        return videoChatModel.getCurrentState().getState() == IVideoChatModel.State.UserConference;
    }

    private void loadUserThumbnailAvatar(Long userId, LoadAvatarEvent.LoadAvatarCallback callback) {
        // The result comes back through the callback rather than a return value, once the event
        // posted in the background is handled.
        final LoadAvatarEvent event = new LoadAvatarEvent(userId, 1, callback);
        appBus.postOverBackground(event);
    }

}

/*
 * Drives the rooms list screen: user actions from the view become request beans posted on the app
 * bus, and the response events handled here update the view, analytics and follow-up requests. The
 * presenter registers on the bus at each Resume and unregisters at Pause, so its handlers are
 * subscribed only in that window. For the same window, a timer asks the view to redraw once a
 * minute. The first Resume loads the avatar and fires a first-refresh event, while later ones run
 * an ordinary refresh. Flags such as isRoomFull and validationErrorRegistered carry state from a
 * click or search to the matching response handler.
 */
package com.rennenor.hi25.ui.rooms;

import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.avatar.AvatarUploadedEvent;
import com.ralvilin.android.app.user.profile.ProfileUpdatedEvent;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.android.util.UiUtils;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.AppError;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.util.MaskUtil;
import com.ralvilin.videchat.model.request.room.create.CreateRoomRequestBean;
import com.ralvilin.videchat.model.request.room.create.CreateRoomResponseBean;
import com.ralvilin.videchat.model.request.room.find.FindRoomRequestBean;
import com.ralvilin.videchat.model.request.room.find.FindRoomResponseBean;
import com.ralvilin.videchat.model.request.room.find.SearchBean;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomRequestBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomResponseBean;
import com.ralvilin.videchat.model.request.room.leave.LeaveRoomRequestBean;
import com.ralvilin.videchat.model.request.room.leave.LeaveRoomResponseBean;
import com.ralvilin.videchat.model.request.room.lock.LockRoomResponseBean;
import com.ralvilin.videchat.model.request.user.property.GetUserPropertiesRequestBean;
import com.ralvilin.videchat.model.room.RoomBean;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.error.AppErrorEvent;
import com.rennenor.hi25.error.OperationErrorEvent;
import com.rennenor.hi25.events.OpenConferenceScreenEvent;
import com.rennenor.hi25.events.OpenProfileScreenEvent;
import com.rennenor.hi25.invite.InviteManager;
import com.rennenor.hi25.profile.event.LoadAvatarEvent;
import com.rennenor.hi25.rateus.RateUsManager;
import com.rennenor.hi25.rooms.IUserRoomsModel;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.rooms.events.UserRoomsFirstRefreshEvent;
import com.rennenor.hi25.rooms.events.UserRoomsLoadedEvent;
import com.rennenor.hi25.rooms.events.UserRoomsRefreshEvent;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.LastStoryChangedEvent;
import com.rennenor.hi25.story.StoriesModel;
import com.rennenor.hi25.ui.LifecycleListener;
import com.rennenor.hi25.ui.permission.PermissionChecker;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public final class RoomsPresenter implements RoomsContract.Presenter {

    private static final String TAG = LogUtils.makeLogTag(RoomsPresenter.class);

    /**
     * Used as both the initial delay and the repeat period of the redraw timer, 60000 ms, so the
     * first redraw comes a full minute after Resume.
     */
    private static final long REFRESH_PERIOD = TimeUnit.MINUTES.toMillis(1); // 1min

    // Room options included in search results
    private static final long SEARCH_ROOM_MASK = MaskUtil.getMask(1, 4, 3, 6, 8);

    /**
     * Injected fields are filled after construction, so none may be used from the constructor, and
     * appBus must be set before the first Resume.
     */
    @Inject
    AppBus appBus;

    @Inject
    SignModel signModel;

    @Inject
    ResourcesLoader resourcesLoader;

    @Inject
    UserRoomsModel userRoomsModel;

    @Inject
    InviteManager inviteManager;

    @Inject
    RateUsManager rateUsManager;

    @Inject
    VideoChatConfig videoChatConfig;

    @Inject
    StatsRegistrar statsRegistrar;

    @Inject
    VideoChatConfig config;

    @Inject
    StoriesModel storiesModel;

    // State
    private final RoomsContract.View view;
    private final PermissionChecker permissionChecker;
    /**
     * Exists only between Resume and Pause: each Resume creates a new timer, and Pause cancels it
     * and sets this to null.
     */
    private Timer refreshTimer;
    /**
     * Chooses between the initial load and an ordinary refresh on Resume; it becomes false after
     * the first Resume.
     */
    private boolean firstResume = true;
    /**
     * Set by the join entry point just before the request is posted and read by the
     * JoinToRoomResponseBean handler. With overlapping joins, the latest click decides for every
     * response.
     */
    private boolean isRoomFull = false;
    /**
     * Limits search validation-error analytics to one report until the search editor loses focus.
     */
    private boolean validationErrorRegistered = false;

    /**
     * Last value set by the view; when it is null, the leave statistics report longPress through
     * getStatsRoomActionType.
     */
    private BusinessAnalyticsTracker.RoomActionType roomActionType;

    /**
     * Passed unchanged to every leave-room statistic.
     */
    private boolean multiSelection = false;

    public RoomsPresenter(RoomsContract.View view, PermissionChecker permissionChecker) {
        this.view = view;
        this.permissionChecker = permissionChecker;
    }

    // LifecycleListener
    @Override
    public void onLifecycleEvent(Fragment fragment, LifecycleListener.Event event) {
        // Resume registers on the bus before any refresh is posted, so the events sent back can
        // reach this presenter's handlers.
        switch (event) {
            case Resume:
                appBus.register(this);
                if (firstResume) {
                    updateUserAvatar();
                    appBus.postOverBackground(new UserRoomsFirstRefreshEvent());
                    firstResume = false;
                } else {
                    refreshUserRooms();
                }
                // The timer thread only switches to the UI thread to call notifyDataSetChanged. It
                // fetches nothing, so the list simply redraws its existing data once per minute.
                refreshTimer = new Timer("Refresh timer");
                refreshTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        UiUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.notifyDataSetChanged();
                            }
                        });
                    }
                }, REFRESH_PERIOD, REFRESH_PERIOD);
                break;
            case Pause:
                // An IllegalArgumentException from unregistering is logged and sent to Crashlytics
                // instead of aborting the pause, so the timer below is still cancelled.
                try {
                    appBus.unRegister(this);
                } catch (IllegalArgumentException e) {
                    LogUtils.LOGE(TAG, "Exception when trying to unregister appBus", e);
                    Crashlytics.logException(e);
                }
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading indicator and posts a leave request for the room. The
     * LeaveRoomResponseBean handler hides the indicator and records the outcome.
     */
    @Override
    public void handleRemoveRoom(RoomParticipantBean r) {
        view.setLoadingIndicator(true);
        LeaveRoomRequestBean requestBean = new LeaveRoomRequestBean();
        requestBean.setRoomId(r.getRoom().getId());
        appBus.postOverBackground(requestBean);
    }

    /**
     * Connects only if the room state's conference count is below the room's conference size, or
     * if the current user owns the room. For example, with a size of 4 and 4 participants, the
     * owner still connects, while anyone else gets the full-room error and a conferenceFull stat.
     * The count passed to connectToRoom comes from userRoomsModel, not from the room state used
     * for the check.
     */
    @Override
    public void handleClickConnectToRoom(RoomParticipantBean r) {
        statsRegistrar.navigateToRoom(
                BusinessAnalyticsTracker.NavigationToRoomMethodSource.user,
                BusinessAnalyticsTracker.NavigationToRoomMethod.connect
        );
        final RoomBean room = r.getRoom();

        int conferenceParticipant = userRoomsModel.getConferenceParticipants(room.getId());
        if (r.getRoomState().getConferenceParticipants() < room.getConferenceSize()) {
            // allow to join
            connectToRoom(room, conferenceParticipant, true);
        } else {
            if (isOwner(r.getRoom().getOwnerId())) {
                connectToRoom(room, conferenceParticipant, true);
            } else {
                // deny
                statsRegistrar.enterRoomUiError(
                        room.getId(),
                        BusinessAnalyticsTracker.EnterRoomUiErrorReason.conferenceFull
                );
                view.showConnectConferenceFullError();
            }
        }
    }

    /**
     * Story taps follow the same path as connecting, including the full-room check.
     */
    @Override
    public void handleShowStories(RoomParticipantBean r) {
        handleClickConnectToRoom(r);
    }

    @Override
    public void handleClickJoinToRoom(Long roomId) {
        isRoomFull = false;
        handleClickJoinToRoomInternal(roomId);
    }

    /**
     * The two join entry points differ only in isRoomFull. After a successful join, that flag
     * decides whether the conference opens or the full-room error is shown.
     */
    @Override
    public void handleClickJoinToFullRoom(Long roomId) {
        isRoomFull = true;
        handleClickJoinToRoomInternal(roomId);
    }

    /**
     * Records the navigation, shows the loading indicator and posts the join; the
     * JoinToRoomResponseBean handler hides the indicator again.
     */
    private void handleClickJoinToRoomInternal(Long roomId) {
        statsRegistrar.navigateToRoom(
                BusinessAnalyticsTracker.NavigationToRoomMethodSource.user,
                BusinessAnalyticsTracker.NavigationToRoomMethod.join
        );
        startActionProcessing();
        JoinToRoomRequestBean r = new JoinToRoomRequestBean();
        r.setRoomId(roomId);
        appBus.postOverBackground(r);
    }

    /**
     * Posts the create request; the CreateRoomResponseBean handler records the outcome and, on
     * success, opens the new room.
     */
    @Override
    public void handleClickCreateRoom(String roomNameForCreate) {
        statsRegistrar.navigateToRoom(
                BusinessAnalyticsTracker.NavigationToRoomMethodSource.user,
                BusinessAnalyticsTracker.NavigationToRoomMethod.create
        );
        CreateRoomRequestBean r = new CreateRoomRequestBean();
        r.setRoomName(roomNameForCreate);
        appBus.postOverBackground(r);
    }

    @Override
    public IUserRoomsModel getUserRoomModel() {
        return userRoomsModel;
    }

    public int getMinSearchSymbolsCount() {
        return config.getSearchInputMinLength();
    }

    @Override
    public int getRoomNameMaxLength() {
        return config.getSearchInputMaxLength();
    }

    /**
     * Queries shorter than the configured minimum clear the results instead of searching. With a
     * minimum of 3, "ab" clears the results and "abc" posts a FindRoomRequestBean restricted by
     * SEARCH_ROOM_MASK. Results arrive in the FindRoomResponseBean handler.
     */
    @Override
    public void findRooms(final String query) {
        if (query.length() >= getMinSearchSymbolsCount()) {
            FindRoomRequestBean r = new FindRoomRequestBean();
            r.setRoomMask(SEARCH_ROOM_MASK);
            r.setRoomNamePattern(query);
            appBus.postOverBackground(r);
        } else {
            view.clearSearchResults();
        }
    }

    @Override
    public void handleFocusOnSearchEditorButtonClick() {
        statsRegistrar.registerButtonTap("rooms", "focusOnSearchEditor");
        view.setFocusOnSearchEditor();
    }

    /**
     * The boolean only selects the analytics source: true reports search, and false reports
     * button.
     */
    @Override
    public void handleFocusOnSearchEditor(boolean isSearchEditorInFocus) {
        statsRegistrar.searchStart(
                isSearchEditorInFocus
                        ? BusinessAnalyticsTracker.SearchFocusSource.search
                        : BusinessAnalyticsTracker.SearchFocusSource.button
        );
    }

    /**
     * Re-arms the one-time validation-error report for the next search session.
     */
    @Override
    public void handleFocusLostOnSearchEditor() {
        validationErrorRegistered = false;
    }

    @Override
    public void handleClickInvite(String inviteText) {
        statsRegistrar.registerButtonTap("rooms", "inviteFriends");
        inviteManager.makeInvite(view.getContext(),
                BusinessAnalyticsTracker.InviteSource.home,
                BusinessAnalyticsTracker.InvitePosition.roomList,
                inviteText);
    }

    @Override
    public void handleClickInvite() {
        statsRegistrar.registerButtonTap("rooms", "invite");
        inviteManager.makeInvite(view.getContext(),
                BusinessAnalyticsTracker.InviteSource.home,
                BusinessAnalyticsTracker.InvitePosition.roomListButton);
    }

    @Override
    public void setRoomActionType(BusinessAnalyticsTracker.RoomActionType roomActionType) {
        this.roomActionType = roomActionType;
    }

    @Override
    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    @Override
    public BusinessAnalyticsTracker.RoomActionType getRoomActionType() {
        return roomActionType;
    }

    /**
     * Reached after a successful join through the full-room path, so the user becomes a member but
     * stays on the list and sees the error.
     */
    public void handleJoinToFullRoom(Long roomId) {
        statsRegistrar.enterRoomUiError(
                roomId, BusinessAnalyticsTracker.EnterRoomUiErrorReason.conferenceFull);
        view.showJoinConferenceFullError();
    }

    /**
     * Emits one statistic per room id, each with that room's lock state from userRoomsModel plus
     * the current action type and multiSelection flag. An empty list records nothing.
     */
    @Override
    public void handleLeaveRoomWindowOpened(List<Long> roomIds) {
        for (Long roomId : roomIds) {
            statsRegistrar.leaveRoomWindowOpened(roomId, getStatsRoomActionType(), userRoomsModel.isRoomLocked(roomId), multiSelection);
        }
    }

    /**
     * Falls back to longPress when the view never set an action type.
     */
    private BusinessAnalyticsTracker.RoomActionType getStatsRoomActionType() {
        return roomActionType == null ? BusinessAnalyticsTracker.RoomActionType.longPress : roomActionType;
    }

    @Override
    public void handleLeaveRoomCancelled(List<Long> roomIds) {
        for (Long roomId : roomIds) {
            statsRegistrar.leaveRoomCancelled(roomId, getStatsRoomActionType(), userRoomsModel.isRoomLocked(roomId), multiSelection);
        }
    }

    /**
     * Unlike view.refreshUserRooms, this shows the loading indicator and asks the model to reload.
     * showUserRooms hides the indicator once UserRoomsLoadedEvent arrives.
     */
    public void refreshUserRooms() {
        view.setLoadingIndicator(true);
        appBus.postOverBackground(new UserRoomsRefreshEvent());
    }

    @Override
    public void handleClickRateUs() {
        rateUsManager.showAlert(view.getContext(), BusinessAnalyticsTracker.RateUsSource.toolbarIcon);
    }

    @Override
    public void handleClickUpdateProfile() {
        appBus.postOverBackground(new OpenProfileScreenEvent(BusinessAnalyticsTracker.OpenProfileSource.roomList));
    }

    @Override
    public void handleItemSwipe() {
        statsRegistrar.registerRoomItemSwipe();
    }

    @Override
    public boolean isRateUsToolbarButtonEnabled() {
        return config.isRateUsToolbarButtonEnabled();
    }

    @Override
    public VideoChatConfig getConfig() {
        return config;
    }

    @Override
    public void loadUserThumbnailAvatar(Long ownerId, LoadAvatarEvent.LoadAvatarCallback loadAvatarCallback) {
        // Requests the owner's avatar over the bus; the result goes to the given callback, not to
        // this presenter.
        appBus.postOverBackground(new LoadAvatarEvent(ownerId, 1, loadAvatarCallback));
    }

    @Override
    public Boolean isNewStoryInRoom(Long roomId) {
        return storiesModel.isNewStoryInRoom(roomId);
    }

    //*********************************************
    // Operations
    //*********************************************

    @BusSubscribe(handlerUI = true)
    public void showUserRooms(UserRoomsLoadedEvent e) {
        // Ends a refresh by hiding the indicator and redrawing the list from the loaded model.
        view.setLoadingIndicator(false);
        view.refreshUserRooms();
    }

    /**
     * On failure, the room name from the original request goes to the error stat and a generic
     * OperationErrorEvent is posted. On success, the list reloads and the new room opens with 0
     * participants and track false, so no connectRoomSuccess stat is sent.
     */
    @BusSubscribe(handlerUI = true)
    public void handle(CreateRoomResponseBean r) {
        stopActionProcessing();
        if (r.isError()) {
            CreateRoomRequestBean request = (CreateRoomRequestBean) r.getRequest();
            statsRegistrar.createRoomError(request.getRoomName(), r.getAppError());
            appBus.postOverBackground(new OperationErrorEvent());
        } else {
            RoomBean room = r.getRoom();
            statsRegistrar.createRoomSuccess(room.getId(), room.getName());
            refreshUserRooms();
            connectToRoom(room, 0, false);
        }
    }

    /**
     * The room id is taken from the original request. On success, the handler asks for fresh user
     * properties, records the join with the conference count from the response state and reloads
     * the list. It then uses isRoomFull either to show the full-room error or to open the
     * conference without a connect stat.
     */
    @BusSubscribe(handlerUI = true)
    public void handle(JoinToRoomResponseBean r) {
        stopActionProcessing();
        final Long roomId = ((JoinToRoomRequestBean) r.getRequest()).getRoomId();
        if (r.isError()) {
            final AppError appError = r.getAppError();
            statsRegistrar.joinRoomError(roomId, appError);
            appBus.postOverBackground(new AppErrorEvent("room.join.error.alert", appError));
        } else {
            appBus.postOverBackground(new GetUserPropertiesRequestBean());
            final RoomParticipantBean roomParticipantBean = r.getRoomParticipantBean();
            int participantsCount = roomParticipantBean.getRoomState().getConferenceParticipants().intValue();
            statsRegistrar.joinRoomSuccess(roomId, participantsCount);
            refreshUserRooms();
            if (isRoomFull) {
                handleJoinToFullRoom(roomId);
            } else {
                connectToRoom(roomParticipantBean.getRoom(), participantsCount, false);
            }
        }
    }

    /**
     * The lock state is read from the model before any reload is started. On error, the view only
     * redraws from its current data, without a reload; on success, user properties and the room
     * list are requested again.
     */
    @BusSubscribe(handlerUI = true)
    public void handle(LeaveRoomResponseBean r) {
        view.setLoadingIndicator(false);
        final Long roomId = ((LeaveRoomRequestBean) r.getRequest()).getRoomId();
        final boolean roomLocked = userRoomsModel.isRoomLocked(roomId);
        if (r.isError()) {
            statsRegistrar.leaveRoomError(roomId, getStatsRoomActionType(), roomLocked, multiSelection, r.getAppError());
            appBus.postOverBackground(new OperationErrorEvent());
            view.refreshUserRooms();
        } else {
            statsRegistrar.leaveRoomSuccess(roomId, getStatsRoomActionType(), roomLocked, multiSelection);
            appBus.postOverBackground(new GetUserPropertiesRequestBean());
            refreshUserRooms();
        }
    }

    /**
     * Errors are reported at most once per focus session and otherwise ignored, leaving the
     * current results on screen. A null data list becomes an empty list, so the view always
     * receives a list along with the name offered for creation.
     */
    @BusSubscribe(handlerUI = true)
    public void handle(FindRoomResponseBean r) {
        if (r.isError()) {
            if (!validationErrorRegistered) {
                statsRegistrar.searchValidationError(r.getAppError());
                validationErrorRegistered = true;
            }
            return;
        }
        final List<SearchBean> empty = Collections.emptyList();
        final DistData<PList<SearchBean>> rooms = r.getRooms();
        final List<SearchBean> result = rooms.getData() == null ? empty : rooms.getData();
        view.showSearchResult(r.getRoomNameForCreate(), result);
    }

    /**
     * Follows the same pattern as leave: an error posts OperationErrorEvent and redraws the
     * existing data, while success reloads the list.
     */
    @BusSubscribe(handlerUI = true)
    public void handle(LockRoomResponseBean r) {
        if (r.isError()) {
            appBus.postOverBackground(new OperationErrorEvent());
            view.refreshUserRooms();
        } else {
            refreshUserRooms();
        }
    }

    /**
     * Avatar uploads and profile updates both refresh the toolbar avatar and redraw the list.
     */
    @BusSubscribe(handlerUI = true)
    public void handle(AvatarUploadedEvent e) {
        updateUserAvatar();
        view.notifyDataSetChanged();
    }

    @BusSubscribe(handlerUI = true)
    public void handle(ProfileUpdatedEvent e) {
        updateUserAvatar();
        view.notifyDataSetChanged();
    }

    /**
     * Only the room named in the event is redrawn.
     */
    @BusSubscribe(handlerUI = true)
    public void handle(LastStoryChangedEvent e) {
        view.notifyRoomChanged(e.roomId);
    }

    //*********************************************
    // Internal
    //*********************************************

    private void updateUserAvatar() {
        // Skips the view update when signModel has no user.
        UserBean user = signModel.getUserBean();
        if (user != null) {
            view.updateUserAvatar(resourcesLoader, user);
        }
    }

    private void startActionProcessing() {
        view.setLoadingIndicator(true);
    }

    private void stopActionProcessing() {
        view.setLoadingIndicator(false);
    }


    /**
     * The track flag is true only for connects from a list item, which send connectRoomSuccess
     * with the given count and lock state. Opens after create or join have already recorded their
     * own stats. The conference screen is opened with post, not postOverBackground as the requests
     * are.
     */
    private void connectToRoom(final RoomBean room, int stateParticipants, boolean track) {
        LogUtils.LOGI(TAG, "Connect to room: " + room + " with participants: " + stateParticipants);

        final Long roomId = room.getId();
        if (track) {
            boolean locked = isRoomLocked(room);
            statsRegistrar.connectRoomSuccess(roomId, stateParticipants, locked);
        }

        appBus.post(new OpenConferenceScreenEvent(roomId));
    }


    /**
     * Compares the signed-in user's id to ownerId with equals, so a null ownerId yields false.
     */
    private boolean isOwner(Long ownerId) {
        UserBean user = signModel.getUserBean();
        return user.getId().equals(ownerId);
    }

    /**
     * Locked is the inverse of option 1 being set; this value feeds only the connect statistic.
     */
    private boolean isRoomLocked(RoomBean room) {
        return !room.isOptionSet(1);
    }
}

/*
 * Drives the main screen: it listens for activity lifecycle events, shows the conference, rooms or
 * profile section to match the video-chat model's current state, and shows or hides a
 * no-connection overlay based on the server connection. The presenter is on the app bus only from
 * Start to Stop, so the handlers marked BusSubscribe get rate-us prompts, connector changes, model
 * changes and lock-room responses only while the screen is started. Lock and unlock changes go out
 * as one bus request per room. Each response is matched back to its request to record success or
 * error stats. Menu clicks and back presses are passed on to the stats registrar or the presenters
 * bridge.
 */
package com.rennenor.hi25.ui.main;

import android.app.Activity;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.analytics.RalvilinAnalytics;
import com.ralvilin.android.app.net.PrimaryConnectorStateChangedEvent;
import com.ralvilin.android.app.net.ServerController;
import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.UsersModel;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.android.util.UiUtils;
import com.ralvilin.app.util.AppError;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.videchat.model.request.room.lock.LockRoomResponseBean;
import com.rennenor.hi25.FirstLaunch;
import com.rennenor.hi25.collaboration.ActivityResultEvent;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.error.AppErrorEvent;
import com.rennenor.hi25.error.OperationErrorEvent;
import com.rennenor.hi25.events.VideoChatModelChangeEvent;
import com.rennenor.hi25.model.IVideoChatState;
import com.rennenor.hi25.model.UserRoomsState;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.rateus.RateUsManager;
import com.rennenor.hi25.rateus.RateUsShowAlertEvent;
import com.rennenor.hi25.request.LockRoomRequestExtBean;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.LifecycleListener;

import java.util.List;

import javax.inject.Inject;

public class MainPresenter implements MainContract.Presenter {

    private static final String TAG = LogUtils.makeLogTag(MainPresenter.class);

    /**
     * These fields are set by MainPresenter_MembersInjector after construction, so every method
     * that uses them depends on injection having run first.
     */
    @Inject AppBus         appBus;
    @Inject SignModel      signModel;
    @Inject VideoChatModel videoChatModel;
    @Inject UserRoomsModel userRoomsModel;
    @Inject ServerController serverController;
    @Inject VideoChatConfig config;
    @Inject StatsRegistrar statsRegistrar;
    @Inject RateUsManager rateUsManager;
    @Inject UsersModel usersModel;
    @Inject ResourcesLoader resourcesLoader;

    private final MainContract.View             view;
    private final MainContract.PresentersBridge presentersBridge;

    /**
     * Only the view and the bridge are set here; every injected field is still null until
     * injectMembers runs on this instance.
     */
    MainPresenter(final MainContract.View view, final MainContract.PresentersBridge presentersBridge) {
        this.view = view;
        this.presentersBridge = presentersBridge;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLifecycleEvent(final Activity activity, final LifecycleListener.Event event) {
        switch (event) {
            case Start:
                appBus.register(this);
                break;
            case Stop:
                // An IllegalArgumentException from unRegister is caught, logged and sent to
                // Crashlytics, so handling Stop never throws it.
                try {
                    appBus.unRegister(this);
                }
                catch (IllegalArgumentException ex) {
                    final String message = "Exception when trying to unregister appBus";
                    LogUtils.LOGE(TAG, message, ex);
                    Crashlytics.logException(ex);
                }
                break;
            case Resume:
                // Resume resyncs the overlay and the visible section from current state, because
                // bus events posted between Stop and the next Start were not delivered to this
                // presenter.
                if (serverController.isConnected()) {
                    view.hideNoConnectionOverlay();
                }
                else {
                    view.showNoConnectionOverlay();
                }
                changeViewsState(videoChatModel.getCurrentState());
                // appReady is reported on every resume, after the view has been brought up to
                // date.
                statsRegistrar.appReady();
                break;
        }
    }

    @Override
    public VideoChatConfig getConfig() {
        return config;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Wraps the three values unchanged in an ActivityResultEvent and posts it with
        // postOverBackground; bus subscribers decide what to do with it.
        appBus.postOverBackground(new ActivityResultEvent(requestCode, resultCode, data));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean processOnBackPressed() {
        // Each handled state asks the bridge and returns its answer; any other state returns
        // false, leaving the back press unhandled by this presenter.
        switch (videoChatModel.getCurrentState().getState()) {
            case UserConference:
                return presentersBridge.processOnBackPressedInConference();

            case UserRooms:
                return presentersBridge.processOnBackPressedInRooms();

            case UserProfile:
                return presentersBridge.processOnBackPressedInProfile();

            default:
                return false;
        }
    }

    @Override
    public void handleClickOpenToolbarMenu() {
        statsRegistrar.openToolbarMenu();
    }

    @Override
    public void handleClickCancelToolbarMenu() {
        statsRegistrar.cancelToolbarMenu();
    }

    @Override
    public void handleClickRateAs() {
        // The menu path always tags the prompt with the menuItem source, while
        // handle(RateUsShowAlertEvent) uses the source carried by the event.
        rateUsManager.showAlert(view.getContext(), BusinessAnalyticsTracker.RateUsSource.menuItem);
    }

    @Override
    public void handleClickGoToPrivacyPolicy() {
        statsRegistrar.goToPrivacyPolicy();
    }

    @Override
    public void handleClickGoToTermsOfService() {
        statsRegistrar.goToTermsOfService();
    }

    @Override
    public void handleClickGoToAbout() {
        statsRegistrar.goToAbout();
    }

    @Override
    public void handleLockRoom(final boolean lock, final List<Long> roomsId, final BusinessAnalyticsTracker.RoomActionType roomActionType, final Runnable onOkClick, final Runnable onCancelClick) {
        // True only for two or more ids: [7, 9] logs two entries with true, while [7] logs one
        // with false. An empty list logs nothing, but the dialog is still shown.
        final boolean isMultiSelection = roomsId.size() > 1;
        if (lock) {
            for (Long roomId : roomsId) {
                // The lock state is read from userRoomsModel when the dialog opens, before any
                // change request is sent.
                statsRegistrar.lockRoomWindowOpened(roomId, roomActionType, userRoomsModel.isRoomLocked(roomId), isMultiSelection);
            }
        }
        else {
            for (Long roomId : roomsId) {
                statsRegistrar.unlockRoomWindowOpened(roomId, roomActionType, userRoomsModel.isRoomLocked(roomId), isMultiSelection);
            }
        }

        // The dialog is posted to the UI thread, so this method can be called off it; onOkClick
        // and onCancelClick go to the view unchanged.
        UiUtils.runOnUiThread(() -> view.showLockRoomDialogChange(lock, roomsId, roomActionType, onOkClick, onCancelClick));
    }

    @Override
    public void handleLockRoomCancelled(final boolean lock, final List<Long> roomsId, final BusinessAnalyticsTracker.RoomActionType roomActionType) {
        // Same multi-selection rule as handleLockRoom; only stats are recorded here, and no
        // request is posted.
        final boolean isMultiSelection = roomsId.size() > 1;
        if (lock) {
            for (Long roomId : roomsId) {
                statsRegistrar.lockRoomCancelled(roomId, roomActionType, userRoomsModel.isRoomLocked(roomId), isMultiSelection);
            }
        }
        else {
            for (Long roomId : roomsId) {
                statsRegistrar.unlockRoomCancelled(roomId, roomActionType, userRoomsModel.isRoomLocked(roomId), isMultiSelection);
            }
        }
    }

    @Override
    public void changeLockRoomChange(final boolean lock, final List<Long> roomsId, final BusinessAnalyticsTracker.RoomActionType roomActionType) {
        // One request is posted per room, each carrying the lock flag, the multi-selection flag
        // and the action type, so handle(LockRoomResponseBean) can record stats from the request
        // alone. For example, unlocking [3, 4, 5] posts three requests, each with lock false and
        // multiSelection true.
        final boolean isMultiSelection = roomsId.size() > 1;

        if (lock) {
            for (Long roomId : roomsId) {
                LockRoomRequestExtBean request = new LockRoomRequestExtBean();
                request.setRoomId(roomId);
                request.setLock(true);
                request.setMultiSelection(isMultiSelection);
                request.setRoomActionType(roomActionType);
                appBus.post(request);
            }
        }
        else {
            for (Long roomId : roomsId) {
                LockRoomRequestExtBean request = new LockRoomRequestExtBean();
                request.setRoomId(roomId);
                request.setLock(false);
                request.setMultiSelection(isMultiSelection);
                request.setRoomActionType(roomActionType);
                appBus.post(request);
            }
        }
    }

    @Override
    public void handleAppFirstLaunch() {
        // Nothing is logged or registered unless FirstLaunch reports itself actual.
        final FirstLaunch firstLaunch = FirstLaunch.getInstance(view.getApplication());
        if (firstLaunch.isActual()) {
            final long appLaunchTime = firstLaunch.getAppLaunchTime();
            final boolean coldStart = firstLaunch.isFirstAppLaunchFromBackground();
            LogUtils.LOGI(TAG, "Cold start in " + appLaunchTime + "ms " + (coldStart ? "from background" : ""));
            // The install-to-launch delay is registered once, and then setFirstInstallNotActual
            // stops later launches from registering it again.
            if (firstLaunch.isFirstInstallActual()) {
                final long timeFromInstallation = firstLaunch.getTimeFromInstallation();
                LogUtils.LOGI(TAG, "Time from first install is " + timeFromInstallation + "ms");
                statsRegistrar.registerFirstLaunchDelay(timeFromInstallation);
                firstLaunch.setFirstInstallNotActual();
            }
            // destroy runs only inside the isActual branch.
            firstLaunch.destroy();
        }
    }

    @Override
    public StatsRegistrar getStatsRegistrar() {
        return statsRegistrar;
    }

    @BusSubscribe(handlerUI = true)
    public void handle(final RateUsShowAlertEvent event) {
        rateUsManager.showAlert(view.getContext(), event.rateUsSource);
    }

    @BusSubscribe(handlerUI = true)
    public void handle(final PrimaryConnectorStateChangedEvent event) {
        // Any connector state other than Connected shows the overlay.
        if (event.connectorState == IConnector.State.Connected) {
            view.hideNoConnectionOverlay();
        }
        else {
            view.showNoConnectionOverlay();
        }
    }

    @BusSubscribe(handlerUI = true)
    public void handle(final VideoChatModelChangeEvent event) {
        // Uses the same state switch as Resume, taking the state from the model carried by the
        // event.
        changeViewsState(event.model.getCurrentState());
    }

    @BusSubscribe(handlerUI = true)
    public void handle(final LockRoomResponseBean response) {
        // The cast requires the response's request to be a LockRoomRequestExtBean, as posted by
        // changeLockRoomChange; that request supplies the room, flags and action type used below.
        final LockRoomRequestExtBean request = (LockRoomRequestExtBean) response.getRequest();
        final Long roomId = request.getRoomId();
        final boolean isMultiSelection = request.isMultiSelection();
        final BusinessAnalyticsTracker.RoomActionType roomActionType = request.getRoomActionType();
        // On failure, the stats record the room's lock state as seen now together with the
        // AppError, and an OperationErrorEvent is posted so the error is reported through the bus.
        if (response.isError()) {
            final AppError appError = response.getAppError();
            if (request.getLock()) {
                statsRegistrar.lockRoomError(roomId, roomActionType, userRoomsModel.isRoomLocked(roomId), isMultiSelection, appError);
            }
            else {
                statsRegistrar.unlockRoomError(roomId, roomActionType, userRoomsModel.isRoomLocked(roomId), isMultiSelection, appError);
            }
            appBus.postOverBackground(new OperationErrorEvent());
        }
        else {
            // The participant count is read when the response arrives and is logged only for
            // successes.
            final int participants = userRoomsModel.getRoomParticipants(request.getRoomId());
            if (request.getLock()) {
                statsRegistrar.lockRoomSuccess(roomId, roomActionType, isMultiSelection, participants);
            }
            else {
                statsRegistrar.unlockRoomSuccess(roomId, roomActionType, isMultiSelection, participants);
            }
        }
    }

    private void changeViewsState(final IVideoChatState state) {
        // Each known state shows its section and sets the analytics screen name; any other state
        // leaves the view unchanged.
        switch (state.getState()) {
            case UserConference:
                view.showConference();
                RalvilinAnalytics.setScreen("Conference");
                break;

            case UserRooms:
                // Assumes the UserRooms state is a UserRoomsState. A pending error is posted once
                // and then cleared, so a later Resume or model change does not post it again.
                UserRoomsState roomsState = (UserRoomsState) state;
                String errorPrefixKey = roomsState.getErrorPrefixKey();
                if (errorPrefixKey != null) {
                    appBus.postOverBackground(new AppErrorEvent(errorPrefixKey, roomsState.getAppError()));
                    roomsState.clearError();
                }
                view.showRooms();
                RalvilinAnalytics.setScreen("Rooms");
                break;

            case UserProfile:
                view.showProfile();
                RalvilinAnalytics.setScreen("Profile");
                break;
        }
    }
}

/*
 * Drives the app's start-up and session flow by listening on the app bus and to activity lifecycle
 * callbacks, moving one shared VideoChatModel through its states and broadcasting a
 * VideoChatModelChangeEvent after changes. The chain runs from auth key ready to network init,
 * then the authentication check, then anonymous sign-up or a signed state. Handshake and
 * network-down events switch network availability on and off. Most handlers hand their work to one
 * handler thread, while a separate scheduled executor runs sign-up retries and periodic
 * maintenance checks. Screen requests made before sign-in are stored in the model and applied once
 * UserSignedEvent arrives, and deep links and push intents from resumed activities become room
 * navigation.
 */
package com.rennenor.hi25;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ralvilin.android.app.gcm.GCMIntentEvent;
import com.ralvilin.android.app.net.AppVersionWrongEvent;
import com.ralvilin.android.app.net.HandshakeSuccessEvent;
import com.ralvilin.android.app.net.NetworkDisposeEvent;
import com.ralvilin.android.app.net.NetworkDownEvent;
import com.ralvilin.android.app.net.NetworkInitEvent;
import com.ralvilin.android.app.net.NetworkInitializedEvent;
import com.ralvilin.android.app.net.NetworkUpEvent;
import com.ralvilin.android.app.net.RequestToActivateNetworkEvent;
import com.ralvilin.android.app.net.RequestToSuspendNetworkEvent;
import com.ralvilin.android.app.user.sign.AuthenticationCheckEvent;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.app.user.sign.UserAnonymousEvent;
import com.ralvilin.android.app.user.sign.UserSignedEvent;
import com.ralvilin.android.app.user.sign.UserSignedOffEvent;
import com.ralvilin.android.app.user.sign.UserSignedRemotelyEvent;
import com.ralvilin.android.authkey.AuthKeyInitEvent;
import com.ralvilin.android.authkey.AuthKeyInvalidateEvent;
import com.ralvilin.android.authkey.AuthKeyReadyEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.anonymous.model.request.sign.AnonymousSignUpRequestBean;
import com.ralvilin.app.anonymous.model.request.sign.AnonymousSignUpResponseBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.model.request.check.CheckServerAvailabilityRequestBean;
import com.ralvilin.app.model.request.check.CheckServerAvailabilityResponseBean;
import com.ralvilin.app.user.model.request.user.logout.LogOutRequestBean;
import com.ralvilin.app.util.AppError;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomByNameRequestBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomByNameResponseBean;
import com.ralvilin.videchat.model.request.user.property.GetUserPropertiesRequestBean;
import com.rennenor.hi25.branch.BranchResolveEvent;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.deeplink.DeepLinkResolveEvent;
import com.rennenor.hi25.deeplink.DeepLinkResolvedEvent;
import com.rennenor.hi25.error.AppErrorUtil;
import com.rennenor.hi25.events.OpenConferenceScreenEvent;
import com.rennenor.hi25.events.OpenProfileScreenEvent;
import com.rennenor.hi25.events.OpenRoomsScreenEvent;
import com.rennenor.hi25.events.VideoChatModelChangeEvent;
import com.rennenor.hi25.model.AVideoChatState;
import com.rennenor.hi25.model.AnonymousState;
import com.rennenor.hi25.model.DeepLinkResolvingState;
import com.rennenor.hi25.model.IVideoChatModel;
import com.rennenor.hi25.model.IVideoChatState;
import com.rennenor.hi25.model.UserConferenceState;
import com.rennenor.hi25.model.UserProfileState;
import com.rennenor.hi25.model.UserRoomsState;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.rooms.events.UserRoomsRefreshEvent;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.LaunchIntentFactory;
import com.rennenor.hi25.ui.deeplink.DeepLinkActivity;
import com.rennenor.hi25.ui.launcher.Launcher;
import com.rennenor.hi25.ui.main.MainActivity;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.LOGW;

/**
 * One injected instance both receives bus events and, through the lifecycle interface, activity
 * transitions, so both paths read and write the same model.
 */
@Singleton
class VideoChatController implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = LogUtils.makeLogTag(VideoChatController.class);

    private final Context context;
    private final AppBus appBus;

    private final VideoChatConfig config;
    private final VideoChatModel model;
    private final SignModel signModel;
    private final UserRoomsModel userRoomsModel;

    private final StatsRegistrar statsRegistrar;
    private final ScheduledExecutorService scheduler;
    /**
     * Handle of the repeating maintenance check. It is set in startMaintenance and cleared in
     * stopMaintenanceScheduler, so it is non-null only while a check is scheduled. It is volatile
     * because the field is shared across threads.
     */
    private volatile ScheduledFuture maintenanceFuture;

    /**
     * Each Runnable posted here runs on the one looper thread, one at a time, in the order it was
     * posted.
     */
    private volatile Handler controllerHandler;

    @Inject
    public VideoChatController(Context context, AppBus appBus,
                               VideoChatModel model, SignModel signModel, UserRoomsModel userRoomsModel,
                               VideoChatConfig config, StatsRegistrar statsRegistrar) {
        this.context = context;
        this.appBus = appBus;
        this.config = config;
        this.model = model;
        this.signModel = signModel;
        this.userRoomsModel = userRoomsModel;
        this.statsRegistrar = statsRegistrar;

        // One thread serves both the 3-second sign-up retry and the fixed-rate maintenance tick,
        // so a slow task delays the other. Neither runs on the controller thread.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();

        // All state changes are serialized on this dedicated thread
        HandlerThread handlerThread = new HandlerThread("VideoChatController");
        handlerThread.start();
        // Bound to the thread's looper and set before the controller registers for events.
        controllerHandler = new Handler(handlerThread.getLooper());

        this.appBus.register(this);

        LOGI(TAG, "Init room presenter");
    }

    @BusSubscribe
    public void handle(AuthKeyReadyEvent event) {
        LOGI(TAG, "Auth key ready. Initialize network ...");
        // Any leftover maintenance check is cancelled first, so it cannot keep firing
        // AuthKeyInitEvent once a key exists. The state then moves to initialized and the network
        // is asked to start, and the NetworkInitializedEvent handler below continues the chain.
        controllerHandler.post(() -> {
            stopMaintenanceScheduler();
            model.setMaintenance(false);
            setNewState(AnonymousState.AUTH_KEY_INITIALIZED_STATE);
            appBus.postOverBackground(new NetworkInitEvent());
        });
    }

    @BusSubscribe
    public void handle(NetworkInitializedEvent event) {
        LOGI(TAG, "Network initialized!");
        // Touches no model state, so it posts straight from the bus thread and is not queued on
        // the controller thread.
        appBus.postOverBackground(new AuthenticationCheckEvent());
    }

    @BusSubscribe
    public void handle(HandshakeSuccessEvent event) {
        LOGI(TAG, "Handshake success, set network available!");
        controllerHandler.post(() -> {
            // The stored offset is local time minus server time. Example: local clock 50_000,
            // event.serverTime 48_500, offset 1_500, so the device is 1.5 s ahead. A negative
            // value means it is behind.
            model.setServerTimeDiff(System.currentTimeMillis() - event.serverTime);

            // A change is broadcast only when availability actually flips from false to true, so
            // repeated handshakes stay quiet.
            if (!model.isNetworkAvailable()) {
                model.setNetworkAvailable(true);
                appBus.postOverBackground(new VideoChatModelChangeEvent(model));
            }
        });
    }

    @BusSubscribe
    public void handle(NetworkDownEvent event) {
        LOGI(TAG, "Network down, set network disabled!");
        controllerHandler.post(() -> {
            // Unlike the handshake path, this broadcasts even if the network was already marked
            // down.
            model.setNetworkAvailable(false);
            appBus.postOverBackground(new VideoChatModelChangeEvent(model));
        });
    }

    @BusSubscribe
    public void handle(AuthKeyInvalidateEvent event) {
        LOGI(TAG, "Auth key invalidate. Dispose network. Init new auth key ...");
        // Goes back to initializing, tears the network down and requests a new key. The later
        // AuthKeyReadyEvent restarts the chain from network init.
        controllerHandler.post(() -> {
            setNewState(AnonymousState.AUTH_KEY_INITIALIZING_STATE);
            appBus.postOverBackground(new NetworkDisposeEvent());
            appBus.postOverBackground(new AuthKeyInitEvent());
        });
    }

    @BusSubscribe
    public void handle(UserAnonymousEvent event) {
        LOGI(TAG, "User anonymous");
        controllerHandler.post(() -> {
            setNewState(AnonymousState.USER_ANONYMOUS);
            AnonymousSignUpRequestBean request = new AnonymousSignUpRequestBean();
            // getDeviceUid may block on Play services. It runs here on the controller thread and
            // can return null, in which case the request carries a null uid.
            request.setPhoneUid(getDeviceUid());
            appBus.post(request);
        });
    }

    @BusSubscribe
    public void handle(AnonymousSignUpResponseBean response) {
        LOGD(TAG, "User registered: " + response);
        controllerHandler.post(() -> {
            // Three outcomes on error. A "blocked" authorized error is only logged, with no retry.
            // "already_signed" sends a logout request. Any other error schedules a new attempt
            // after 3 s by calling the UserAnonymousEvent handler from the scheduler thread, which
            // posts back to the controller thread and builds a fresh request; each such failure
            // schedules one more attempt.
            if (response.isError()) {
                AppError error = response.getAppError();
                LOGE(TAG, "Error : " + error);
                statsRegistrar.registrationError(error);
                if (AppErrorUtil.is(error, ErrorExt.Type.authorized, "blocked")) {
                    LOGW(TAG, "User blocked!");
                } else if (AppErrorUtil.is(error, ErrorExt.Type.authorized, "already_signed")) {
                    LOGW(TAG, "User already signed! Do Log out ...");
                    appBus.post(new LogOutRequestBean());
                } else {
                    LOGW(TAG, "Retry anonymous sign up!");
                    scheduler.schedule(() -> VideoChatController.this.handle(new UserAnonymousEvent()), 3, TimeUnit.SECONDS);
                }
                // The return keeps the success stats and the signed event from firing for any
                // error.
                return;
            }

            statsRegistrar.registrationSuccess();
            // A successful sign-up is passed on as a remote sign-in carrying the returned user
            // bean.
            appBus.postOverBackground(new UserSignedRemotelyEvent(response.getUserBean(), true));
        });
    }

    @BusSubscribe
    public void handle(UserSignedEvent event) {
        LOGI(TAG, "User signed: " + event);
        controllerHandler.post(() -> {
            statsRegistrar.signIn(event.userBean);
            // Applies whatever screen setNewUserSignedState stored while the user was not yet
            // signed.
            setNewState(model.getInitUserSignedState());
        });
    }

    @BusSubscribe
    public void handle(UserSignedOffEvent event) {
        LOGI(TAG, "User signed off");
        // Sign-off only records stats, on the bus thread, and leaves the model state unchanged.
        statsRegistrar.signOff();
    }

    @BusSubscribe
    public void handle(AppVersionWrongEvent event) {
        LOGI(TAG, "User have wrong version");
        controllerHandler.post(() -> setNewState(AnonymousState.WRONG_VERSION));
    }

    @SuppressWarnings({"UnusedDeclaration"})
    @BusSubscribe
    public void receive(CommandResponseBean response) {
        // Matches any command response whose error is of type unavailable with reason
        // "unavailable". startMaintenance ignores repeats, so a burst of such responses still
        // schedules one periodic check.
        AppError error = response.getAppError();
        if (error != null && AppErrorUtil.is(error, ErrorExt.Type.unavailable, "unavailable")) {
            LOGW(TAG, "received response with error type : [unavailable]. Start maintenance ...");
            controllerHandler.post(this::startMaintenance);
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    @BusSubscribe
    public void receive(CheckServerAvailabilityResponseBean response) {
        // Maintenance ends only when the server reports itself available and the response carries
        // no error.
        if (response.isServerAvailable() && !response.isError()) {
            LOGI(TAG, "Server now available, stop maintenance");
            controllerHandler.post(this::stopMaintenance);
        }
    }

    @BusSubscribe
    public void handle(OpenConferenceScreenEvent event) {
        // Screen requests go through setNewUserSignedState, so they wait for sign-in instead of
        // showing a signed screen to an unsigned user.
        controllerHandler.post(() -> setNewUserSignedState(new UserConferenceState(event.roomId)));
    }

    @BusSubscribe
    public void handle(OpenRoomsScreenEvent event) {
        controllerHandler.post(() -> setNewUserSignedState(new UserRoomsState()));
    }

    @BusSubscribe
    public void handle(OpenProfileScreenEvent event) {
        // The profile navigation stat is recorded at once on the bus thread, even when the screen
        // change itself is deferred.
        statsRegistrar.navigateToProfile(event.source);
        controllerHandler.post(() -> setNewUserSignedState(new UserProfileState()));
    }

    @BusSubscribe
    public void handle(GCMIntentEvent event) {
        LOGD(TAG, "Receive GCM event: " + event);
        controllerHandler.post(() -> {
            // A push can arrive before any activity exists. applicationStart starts the chain only
            // while the state is still WaitStart, and null skips its Launcher branch. The push
            // payload is then forwarded wrapped in a NetworkUpEvent.
            applicationStart(null);
            appBus.postOverBackground(new NetworkUpEvent(event.event));
        });
    }

    @BusSubscribe
    public void handle(DeepLinkResolvedEvent event) {
        LOGD(TAG, "handle @ " + event);
        controllerHandler.post(() -> {
            // A failed resolve is acted on only if the model is still resolving. It then moves to
            // the queued next state, or to the rooms list when none was queued.
            if (!event.isSuccess()) {
                IVideoChatState state = model.getCurrentState();
                if (state.getState() == IVideoChatModel.State.DeepLinkResolving) {
                    AVideoChatState nextState = ((DeepLinkResolvingState) state).getNextState();
                    setNewUserSignedState(nextState == null ? new UserRoomsState() : nextState);
                }
            } else {
                // If the user is already in a room with that name, the app connects straight into
                // its conference. Otherwise a join by name goes out over the network, and
                // JoinToRoomByNameResponseBean below answers it.
                RoomParticipantBean participantBean = userRoomsModel.getUserRoomByName(event.roomName);
                if (participantBean != null) {
                    Long roomId = participantBean.getRoom().getId();

                    statsRegistrar.navigateToRoom(BusinessAnalyticsTracker.NavigationToRoomMethodSource.deepLink,
                            BusinessAnalyticsTracker.NavigationToRoomMethod.connect);
                    int participantsCount = userRoomsModel.getConferenceParticipants(roomId);
                    statsRegistrar.connectRoomSuccess(roomId, participantsCount, userRoomsModel.isRoomLocked(roomId));

                    appBus.postOverBackground(new OpenConferenceScreenEvent(roomId));
                } else {
                    statsRegistrar.navigateToRoom(BusinessAnalyticsTracker.NavigationToRoomMethodSource.deepLink,
                            BusinessAnalyticsTracker.NavigationToRoomMethod.join);
                    JoinToRoomByNameRequestBean joinToRoomByNameRequestBean = new JoinToRoomByNameRequestBean();
                    joinToRoomByNameRequestBean.setRoomName(event.roomName);
                    appBus.postOverBackground(new NetworkUpEvent(joinToRoomByNameRequestBean));
                }
            }
        });
    }

    @BusSubscribe
    public void handle(JoinToRoomByNameResponseBean response) {
        LOGD(TAG, "Handle : " + response);
        controllerHandler.post(() -> {
            // A failed join lands on the rooms screen, which carries the alert key and the error
            // for display.
            if (response.isError()) {
                AppError error = response.getAppError();
                statsRegistrar.joinRoomError(null, error);
                setNewUserSignedState(new UserRoomsState("room.join.error.alert", error));
            } else {
                // After a successful join, user properties and the room list are refreshed so the
                // new room appears, and then the conference opens.
                appBus.postOverBackground(new GetUserPropertiesRequestBean());
                appBus.postOverBackground(new UserRoomsRefreshEvent());
                RoomParticipantBean participantBean = response.getRoomParticipant();
                Long roomId = participantBean.getRoom().getId();
                Long participantsCount = participantBean.getRoomState().getConferenceParticipants();

                // A null participant count is recorded as 0. Example: a count of 3 gives 3, and
                // null gives 0.
                statsRegistrar.joinRoomSuccess(
                        roomId, participantsCount != null ? participantsCount.intValue() : 0
                );

                appBus.postOverBackground(new OpenConferenceScreenEvent(roomId));
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs for every created activity, but applicationStart does nothing after the first call
        // because the state has left WaitStart.
        controllerHandler.post(() -> applicationStart(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LOGI(TAG, "Activity started.");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intent intent = activity.getIntent();

        LOGI(TAG, "Activity resumed. Request to activte network!");
        // The network is asked to activate on each resume, paired with the suspend request in
        // onActivityPaused.
        appBus.postOverBackground(new RequestToActivateNetworkEvent());

        LOGI(TAG, "Check navigation: push, deeplink");
        if (activity instanceof DeepLinkActivity) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            LOGD(TAG, "DeepLink intent : " + action + "@" + uri);

            // A deep-link activity without data only re-broadcasts the current model, so listeners
            // can redraw.
            if (uri == null) {
                appBus.postOverBackground(new VideoChatModelChangeEvent(model));
            } else {
                controllerHandler.post(() -> {
                    LOGD(TAG, "Handling deep link @ " + uri);
                    DeepLinkResolvingState newState = new DeepLinkResolvingState(new DeepLinkResolveEvent(uri));

                    // Four cases. On the rooms or conference screen, resolving starts now. If
                    // already resolving, the new link is queued as the next state. If the stored
                    // init state is resolving, for example the Branch resolve stored at launch,
                    // the link is chained after it. Otherwise it goes through
                    // setNewUserSignedState and may wait for sign-in.
                    IVideoChatState currentState = model.getCurrentState();
                    IVideoChatState initState = model.getInitUserSignedState();
                    if (currentState.getState() == IVideoChatModel.State.UserRooms ||
                            currentState.getState() == IVideoChatModel.State.UserConference) {
                        LOGI(TAG, "@@@ DGA: our case!!!");
                        setNewUserSignedState(newState);
                    } else if (currentState.getState() == IVideoChatModel.State.DeepLinkResolving) {
                        ((DeepLinkResolvingState) currentState).setNextState(newState);
                    } else if (initState != null && initState.getState() == IVideoChatModel.State.DeepLinkResolving) {
                        LOGI(TAG, "@@@ DGA: our case to resolve!!!");
                        ((DeepLinkResolvingState) initState).setNextState(newState);
                    } else {
                        setNewUserSignedState(newState);
                    }
                });
            }
        } else if (activity instanceof MainActivity) {
            // Intents are compared by reference, so resuming with the same Intent object again
            // skips the push and auto-connect handling. This branch runs on the calling thread,
            // not the controller thread.
            if (intent != model.getOpenIntent()) {
                model.setOpenIntent(intent);

                LaunchIntentFactory.PushExtra pushExtra = LaunchIntentFactory.isPushIntent(intent);
                if (pushExtra != null) {
                    statsRegistrar.activateAppOverPush(pushExtra.pushType, pushExtra.roomId);

                    // Opening the conference from a push needs one of these six push types, a
                    // roomId, a non-anonymous user and a room in the user's list. Any other push
                    // only records the activation stat.
                    if ((pushExtra.pushType == BusinessAnalyticsTracker.PushType.connectedToRoom ||
                            pushExtra.pushType == BusinessAnalyticsTracker.PushType.pingToRoom ||
                            pushExtra.pushType == BusinessAnalyticsTracker.PushType.message ||
                            pushExtra.pushType == BusinessAnalyticsTracker.PushType.addStory ||
                            pushExtra.pushType == BusinessAnalyticsTracker.PushType.addToRoom ||
                            pushExtra.pushType == BusinessAnalyticsTracker.PushType.addedToRoom) &&
                            pushExtra.roomId != null && !signModel.isAnonymous() &&
                            userRoomsModel.getUserRoomById(pushExtra.roomId) != null) {
                        statsRegistrar.navigateToRoom(BusinessAnalyticsTracker.NavigationToRoomMethodSource.push,
                                BusinessAnalyticsTracker.NavigationToRoomMethod.connect);
                        int participantsCount = userRoomsModel.getConferenceParticipants(pushExtra.roomId);
                        statsRegistrar.connectRoomSuccess(pushExtra.roomId, participantsCount,
                                userRoomsModel.isRoomLocked(pushExtra.roomId));
                        appBus.post(new OpenConferenceScreenEvent(pushExtra.roomId));
                    }
                } else if (config.isAutomaticConnectToSingleRoom() &&
                        model.getCurrentState().getState() == IVideoChatModel.State.UserRooms) {
                    List<RoomParticipantBean> rooms = userRoomsModel.getUserRooms();
                    if (rooms != null && rooms.size() == 1) {
                        Long roomId = rooms.get(0).getRoom().getId();

                        statsRegistrar.navigateToRoom(BusinessAnalyticsTracker.NavigationToRoomMethodSource.auto,
                                BusinessAnalyticsTracker.NavigationToRoomMethod.connect);
                        int participantsCount = userRoomsModel.getConferenceParticipants(roomId);
                        statsRegistrar.connectRoomSuccess(roomId, participantsCount, userRoomsModel.isRoomLocked(roomId));
                        appBus.post(new OpenConferenceScreenEvent(roomId));
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LOGI(TAG, "Activity pause. Request to suspend network ...");
        // The next activity's resume asks for activation again, so switching between activities
        // suspends the network only briefly.
        appBus.postOverBackground(new RequestToSuspendNetworkEvent());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void applicationStart(Activity activity) {
        // The WaitStart guard makes start-up happen once. The state is set directly, without the
        // change broadcast that setNewState would post.
        if (model.getCurrentState().getState() == IVideoChatModel.State.WaitStart) {
            model.setCurrentState(AnonymousState.AUTH_KEY_INITIALIZING_STATE);
            // When started from Launcher, a Branch deep-link resolve is queued through
            // setNewUserSignedState. It is stored for later unless the model already counts as
            // signed.
            if (activity != null && activity instanceof Launcher) {
                setNewUserSignedState(new DeepLinkResolvingState(new BranchResolveEvent()));
            }
            LOGI(TAG, "Init auth key ...");
            appBus.post(new AuthKeyInitEvent());
        }
    }

    /**
     * Updates the model, then broadcasts the change, so listeners read the new state.
     */
    private void setNewState(IVideoChatState newState) {
        LOGI(TAG, "Change model state from: " + model.getCurrentState() + ", to: " + newState);
        model.setCurrentState(newState);
        appBus.postOverBackground(new VideoChatModelChangeEvent(model));

        // Entering DeepLinkResolving also posts that state's resolve event, so resolving starts as
        // soon as the state is set.
        if (newState.getState() == IVideoChatModel.State.DeepLinkResolving) {
            appBus.postOverBackground(((DeepLinkResolvingState) newState).resolveEvent);
        }
    }

    // Applies the state now if signed in, otherwise keeps it until sign-in completes
    private void setNewUserSignedState(IVideoChatState initState) {
        // Both the current state's signed flag and a user bean in SignModel are required.
        if (model.getCurrentState().isSigned() && signModel.getUserBean() != null) {
            setNewState(initState);
        } else {
            LOGI(TAG, "Store init user signed state: " + initState);
            model.setInitUserSignedState(initState);
        }
    }

    private void startMaintenance() {
        // The early return keeps a second future from being scheduled while one is active.
        if (model.isMaintenance()) return;
        model.setMaintenance(true);
        appBus.postOverBackground(new VideoChatModelChangeEvent(model));

        // The first check comes after one full period, then one every period. Example: a period of
        // 30000 gives checks at 30 s, 60 s, 90 s, and so on.
        maintenanceFuture = scheduler.scheduleAtFixedRate(new MaintenanceTask(),
                config.getMaintenanceCheckPeriod(), config.getMaintenanceCheckPeriod(), TimeUnit.MILLISECONDS);
    }

    private void stopMaintenance() {
        // The future is cancelled before the flag is cleared, then listeners are told that
        // maintenance is over.
        stopMaintenanceScheduler();
        model.setMaintenance(false);

        appBus.postOverBackground(new VideoChatModelChangeEvent(model));
    }

    private void stopMaintenanceScheduler() {
        if (maintenanceFuture != null) {
            // cancel(true) may interrupt a tick that is running. Nulling the field lets the next
            // startMaintenance schedule a new one.
            maintenanceFuture.cancel(true);
            maintenanceFuture = null;
        }
    }

    private String getDeviceUid() {
        // The advertising ID is preferred, then ANDROID_ID, and null is returned when both are
        // empty or null.
        String id = getGoogleAdvertisingId();

        if (!TextUtils.isEmpty(id)) {
            LOGD(TAG, "Advertising ID : " + id);
            return id;
        }

        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (!TextUtils.isEmpty(id)) {
            LOGD(TAG, "Android ID : " + id);
            return id;
        }
        return null;
    }

    private String getGoogleAdvertisingId() {
        String id = null;
        try {
            // A blocking Play services call. Any exception is logged and leaves id null, so
            // getDeviceUid falls back to ANDROID_ID.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = adInfo.getId();
        } catch (Exception e) {
            LOGE(TAG, "Encountered an error connecting to Google Play Services", e);
        }
        return id;
    }

    /**
     * Used only as a Runnable by the scheduler. It runs on the scheduler thread and reads the
     * model outside the controller thread.
     */
    private class MaintenanceTask extends TimerTask {

        @Override
        public void run() {
            // Each tick does nothing once maintenance has ended. While the key is still
            // initializing it retries key init, and otherwise it asks whether the server is back,
            // which a positive reply answers through stopMaintenance.
            if (model.isMaintenance()) {
                if (model.getCurrentState().getState() == IVideoChatModel.State.AuthKeyInitializing) {
                    LOGD(TAG, "Initializing auth key ...");
                    appBus.post(new AuthKeyInitEvent());
                } else {
                    LOGD(TAG, "Checking server availability ...");
                    appBus.post(new CheckServerAvailabilityRequestBean());
                }
            }
        }
    }
}

/*
 * Translates app, session, room, permission, story, camera, gallery and profile activity into
 * named analytics events. Most public methods ask the EventBuilderFactory for a builder under a
 * fixed event name, attach attributes from their arguments (enum arguments through name()), then
 * call register(). Some methods also write to the shared StatsUserProperties by setting flags,
 * storing properties or changing the user id, and no method here clears a flag. Errors are
 * flattened by appendError and getErrorReason into errorType, errorReason and errorName
 * attributes. Permission callbacks are routed by permission string to private per-permission
 * recorders, and flush hands off to the factory.
 */
package com.rennenor.hi25.stats;

import android.Manifest;

import android.support.annotation.Nullable;

import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.AppError;
import com.ralvilin.app.util.ReasonValidation;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.videchat.model.user.UserOption;
import com.rennenor.hi25.model.VideoChatModel;

import io.branch.referral.BranchError;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Most methods follow the same steps on a builder from the factory: name the event, attach
 * attributes, register. Methods declared final keep those steps fixed. The others may be
 * overridden by a subclass, which can also use the protected fields and the static error helpers.
 */
public class BusinessAnalyticsTrackerImpl implements BusinessAnalyticsTracker {

    /**
     * User-level state written alongside some events: flags, named properties, a crash counter and
     * the user id. The class only adds flags to it.
     */
    protected final StatsUserProperties userProperties;
    /**
     * Supplies the EventBuilder for each event, and is the object flush() delegates to.
     */
    protected final EventBuilderFactory factory;
    /**
     * Read only by applicationTerminated, to report the content state the app was in when it
     * ended.
     */
    protected final VideoChatModel videoChatModel;

    /**
     * Stores the collaborators without checks, so a null one fails with NullPointerException only
     * when a method first dereferences it.
     */
    public BusinessAnalyticsTrackerImpl(StatsUserProperties userProperties, EventBuilderFactory factory,
                                        VideoChatModel videoChatModel) {
        this.userProperties = userProperties;
        this.factory = factory;
        this.videoChatModel = videoChatModel;
    }

    /**
     * The launch source goes out under type and the first-open flag under push. The method is
     * marked deprecated but still records an event.
     */
    @Override
    @Deprecated
    public void appOpened(String launchSource, boolean isFirstOpenSession) {
        factory.createBuilder("AppOpened")
                .setAttr("type", launchSource)
                .setAttr("push", isFirstOpenSession)
                .register();
    }

    /**
     * The three booleans are attached independently, so nothing here stops more than one from
     * being true. The event carries whatever combination the caller reports, plus the previous
     * version string.
     */
    @Override
    public void appInit(boolean isInstall, boolean isUpdate, boolean isCrash, String prevVer) {
        factory.createBuilder("AppInit")
                .setAttr("install", isInstall)
                .setAttr("update", isUpdate)
                .setAttr("crash", isCrash)
                .setAttr("prevVer", prevVer)
                .register();
    }

    @Override
    public void sessionStart(SessionSource sessionSource, boolean coldStart) {
        // name() returns the enum constant's declared name, so renaming a SessionSource constant
        // changes the reported value. The same holds for every enum attribute in this class except
        // the lowercased one in openProfile.
        String source = sessionSource.name();
        factory.createBuilder("SessionStart")
                .setAttr("source", source)
                .setAttr("coldStart", coldStart)
                .register();
    }

    @Override
    public void sessionEnd(long durationMls) {
        // toSeconds truncates toward zero: 90500 ms becomes 90, and any duration under 1000 ms
        // becomes 0.
        factory.createBuilder("SessionEnd")
                .setAttr("duration", TimeUnit.MILLISECONDS.toSeconds(durationMls))
                .register();
    }

    @Override
    public final void registerCrash() {
        // The event goes out first, then two user-level updates. had_crash records that a crash
        // ever occurred, while crashes grows by one per call, so three calls raise it by three.
        factory.createBuilder("CrashHappened")
                .register();
        userProperties.setUserFlag("had_crash");
        userProperties.incrementUserProperty("crashes", 1);
    }

    @Override
    public final void appReady() {
        factory.createBuilder("AppReady")
                .register();
    }

    @Override
    public final void registrationSuccess() {
        factory.createBuilder("Registration")
                .register();
    }

    @Override
    public final void registrationError(AppError error) {
        // The builder is held in a local because appendError adds to it in place and returns
        // nothing. With a null error the event is still registered, just without error attributes.
        EventBuilder builder = factory.createBuilder("RegistrationError");
        appendError(builder, error);
        builder.register();
    }

    @Override
    public final void signIn(UserBean user) {
        factory.createBuilder("SignIn")
                .register();
        // The id is stored only after SignIn has been registered. A null user throws
        // NullPointerException here, after the event has already gone to register().
        userProperties.setUserId(user.getId());
        // When the user's ProfileUpdated option bit is on, this sets the same has_profileName flag
        // that saveProfileName sets. When the bit is off, nothing is cleared.
        if (user.isOptionSet(UserOption.ProfileUpdated.bitNum)) {
            userProperties.setUserFlag("has_profileName");
        }
    }

    @Override
    public final void signOff() {
        factory.createBuilder("SignOff")
                .register();
        // Only the id is reset to null; flags and properties set earlier stay as they were.
        userProperties.setUserId(null);
    }

    @Override
    public final void openToolbarMenu() {
        factory.createBuilder("OpenToolbarMenu")
                .register();
    }

    @Override
    public final void cancelToolbarMenu() {
        factory.createBuilder("CancelToolbarMenu")
                .register();
    }

    @Override
    public final void goToPrivacyPolicy() {
        factory.createBuilder("GoToPrivacyPolicy")
                .register();
    }

    @Override
    public final void goToTermsOfService() {
        factory.createBuilder("GoToTermsOfService")
                .register();
    }

    @Override
    public void searchStart(SearchFocusSource source) {
        String value = source.name();
        // The focus attribute holds the SearchFocusSource constant name as the only detail of the
        // search start.
        factory.createBuilder("SearchRoomStarted")
                .setAttr("focus", value)
                .register();
    }

    @Override
    public final void searchValidationError(AppError error) {
        // Same error layout as registrationError: errorType, errorReason and errorName, or none of
        // them when error is null.
        EventBuilder builder = factory.createBuilder("SearchValidationError");
        appendError(builder, error);
        builder.register();
    }

    @Override
    public final void joinRoomSuccess(Long roomId, int roomParticipantCount) {
        // roomId is a boxed Long attached as given, so a null id is handed to setAttr rather than
        // rejected here.
        factory.createBuilder("JoinRoomSuccess")
                .setAttr("room", roomId)
                .setAttr("userCount", roomParticipantCount)
                .register();
        // Joining and creating both set added_room, so the flag marks a user who entered a room by
        // either path. Neither room error method sets it.
        userProperties.setUserFlag("added_room");
    }

    @Override
    public final void joinRoomError(Long roomId, AppError error) {
        // Room attributes are set first, so appendError adds its error fields to the same builder,
        // and register() runs only after all attributes are in place.
        EventBuilder builder = factory.createBuilder("JoinRoomError")
                .setAttr("room", roomId);
        appendError(builder, error);
        builder.register();
    }

    @Override
    public void permissionAsked(String permissionName, CheckPermissionSource source) {
        // Routes by exact permission string. The case labels are compile-time Manifest constants.
        // Any other string throws IllegalArgumentException carrying the name, and a null name
        // throws NullPointerException from the String switch. The same three cases are repeated in
        // the granted, denied and settings-opened routers, so a new permission needs a case and
        // private recorders in all four.
        switch (permissionName) {
            case Manifest.permission.RECORD_AUDIO:
                micPermissionAsked(source);
                break;
            case Manifest.permission.CAMERA:
                cameraPermissionAsked(source);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                galleryPermissionAsked(source);
                break;
            default:
                throw new IllegalArgumentException(permissionName);
        }
    }

    @Override
    public void permissionGranted(String permissionName, CheckPermissionSource source) {
        // Granted recorders register an event and set a granted_ user flag. For the gallery they
        // also set photoLibrary_status to true.
        switch (permissionName) {
            case Manifest.permission.RECORD_AUDIO:
                micPermissionGranted(source);
                break;
            case Manifest.permission.CAMERA:
                cameraPermissionGranted(source);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                galleryPermissionGranted(source);
                break;
            default:
                throw new IllegalArgumentException(permissionName);
        }
    }

    @Override
    public void permissionDenied(String permissionName, CheckPermissionSource source) {
        // Denied recorders mirror the granted ones with denied_ flags and, for the gallery,
        // photoLibrary_status false.
        switch (permissionName) {
            case Manifest.permission.RECORD_AUDIO:
                micPermissionDenied(source);
                break;
            case Manifest.permission.CAMERA:
                cameraPermissionDenied(source);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                galleryPermissionDenied(source);
                break;
            default:
                throw new IllegalArgumentException(permissionName);
        }
    }

    @Override
    public void permissionGoToSettingsOpened(String permissionName, CheckPermissionSource source) {
        // Settings-opened recorders only register events and touch no user properties.
        switch (permissionName) {
            case Manifest.permission.RECORD_AUDIO:
                micPermissionGoToSettingsOpened(source);
                break;
            case Manifest.permission.CAMERA:
                cameraPermissionGoToSettingsOpened(source);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                galleryPermissionGoToSettingsOpened(source);
                break;
            default:
                throw new IllegalArgumentException(permissionName);
        }
    }

    /**
     * Each private recorder reports the CheckPermissionSource constant name under source, so the
     * asked, granted, denied and settings events of one permission share that key.
     */
    private void cameraPermissionAsked(CheckPermissionSource source) {
        factory.createBuilder("CameraPermissionAsked")
                .setAttr("source", source.name())
                .register();
    }

    private void cameraPermissionGranted(CheckPermissionSource source) {
        factory.createBuilder("CameraPermissionGranted")
                .setAttr("source", source.name())
                .register();
        // Grant and deny flags are separate and never cleared here. A user who first denies and
        // later grants carries both denied_camera and granted_camera.
        userProperties.setUserFlag("granted_camera");
    }

    private void cameraPermissionDenied(CheckPermissionSource source) {
        factory.createBuilder("CameraPermissionDenied")
                .setAttr("source", source.name())
                .register();
        userProperties.setUserFlag("denied_camera");
    }

    private void cameraPermissionGoToSettingsOpened(CheckPermissionSource source) {
        factory.createBuilder("CameraPermissionGoToSettingsOpened")
                .setAttr("source", source.name())
                .register();
    }

    private void micPermissionAsked(CheckPermissionSource source) {
        factory.createBuilder("MicPermissionAsked")
                .setAttr("source", source.name())
                .register();
    }

    private void micPermissionGranted(CheckPermissionSource source) {
        factory.createBuilder("MicPermissionGranted")
                .setAttr("source", source.name())
                .register();
        // Same pattern as the camera recorders: granted_mic and denied_mic can both end up set.
        userProperties.setUserFlag("granted_mic");
    }

    private void micPermissionDenied(CheckPermissionSource source) {
        factory.createBuilder("MicPermissionDenied")
                .setAttr("source", source.name())
                .register();
        userProperties.setUserFlag("denied_mic");
    }

    private void micPermissionGoToSettingsOpened(CheckPermissionSource source) {
        factory.createBuilder("MicPermissionGoToSettingsOpened")
                .setAttr("source", source.name())
                .register();
    }

    private void galleryPermissionAsked(CheckPermissionSource source) {
        factory.createBuilder("GalleryPermissionAsked")
                .setAttr("source", source.name())
                .register();
    }

    private void galleryPermissionGranted(CheckPermissionSource source) {
        factory.createBuilder("GalleryPermissionGranted")
                .setAttr("source", source.name())
                .register();
        // Besides the one-way flag, photoLibrary_status holds the latest answer. After a deny then
        // a grant, both flags are set while the status was last written as true.
        userProperties.setUserFlag("granted_photoLibrary");
        userProperties.setUserProperty("photoLibrary_status", true);
    }

    private void galleryPermissionDenied(CheckPermissionSource source) {
        factory.createBuilder("GalleryPermissionDenied")
                .setAttr("source", source.name())
                .register();
        userProperties.setUserFlag("denied_photoLibrary");
        // Written after the flag, so the status follows the most recent grant or deny call.
        userProperties.setUserProperty("photoLibrary_status", false);
    }

    private void galleryPermissionGoToSettingsOpened(CheckPermissionSource source) {
        factory.createBuilder("GalleryPermissionGoToSettingsOpened")
                .setAttr("source", source.name())
                .register();
    }

    @Override
    public void navigateToRoom(NavigationToRoomMethodSource source, NavigationToRoomMethod method) {
        // A null source or method throws NullPointerException while the attributes are built,
        // after createBuilder but before register(), so no event goes out. This holds for every
        // enum argument dereferenced this way.
        factory.createBuilder("NavigateToRoom")
                .setAttr("navigationToRoomSource", source.name())
                .setAttr("navigationToRoomMethod", method.name())
                .register();
    }

    @Override
    public final void enterRoomSuccess(Long roomId, boolean alreadyInRoom) {
        // reenter carries alreadyInRoom, which separates a fresh entry from re-entering the room
        // the user is already in.
        factory.createBuilder("EnterRoomSuccess")
                .setAttr("room", roomId)
                .setAttr("reenter", alreadyInRoom)
                .register();
    }

    @Override
    public final void enterRoomUiError(Long roomId, EnterRoomUiErrorReason uiErrorReason) {
        // Laid out like appendError output with the fixed type ui. errorName is ui_ followed by
        // the reason constant name, so UI failures and AppError failures share one type_reason
        // naming form.
        String errorReason = uiErrorReason.name();
        factory.createBuilder("EnterRoomError")
                .setAttr("room", roomId)
                .setAttr("errorType", "ui")
                .setAttr("errorReason", errorReason)
                .setAttr("errorName", "ui_" + errorReason)
                .register();
    }

    @Override
    public final void createRoomSuccess(Long roomId, String roomName) {
        factory.createBuilder("CreateRoomSuccess")
                .setAttr("room", roomId)
                .setAttr("roomName", roomName)
                .register();
        // Creating counts as adding, so both added_room and created_room are set. joinRoomSuccess
        // sets only the first.
        userProperties.setUserFlag("added_room");
        userProperties.setUserFlag("created_room");
    }

    @Override
    public void createRoomError(String roomName, AppError error) {
        // No room id is passed, so the failed attempt is identified by roomName alone.
        EventBuilder builder = factory.createBuilder("CreateRoomError")
                .setAttr("roomName", roomName);
        appendError(builder, error);
        builder.register();
    }

    @Override
    public final void connectRoomSuccess(Long roomId, int roomParticipantCount, boolean hot) {
        // The hot argument is reported under the locked key used by the leave, lock and unlock
        // events, next to the participant count passed in.
        factory.createBuilder("ConnectRoomSuccess")
                .setAttr("room", roomId)
                .setAttr("userCount", roomParticipantCount)
                .setAttr("locked", hot)
                .register();
    }

    @Override
    public void inviteWindowOpened(InviteSource source, InvitePosition position) {
        // Invite source and position are enum names. inviteSuccess repeats both and adds the
        // destination string as passed.
        factory.createBuilder("InviteWindowOpened")
                .setAttr("source", source.name())
                .setAttr("position", position.name())
                .register();
    }

    @Override
    public final void inviteSuccess(InviteSource source, String anyDestination, InvitePosition position) {
        factory.createBuilder("Invite")
                .setAttr("source", source.name())
                .setAttr("position", position.name())
                .setAttr("destination", anyDestination)
                .register();
    }

    @Override
    public void leaveRoomWindowOpened(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection) {
        // The leave, lock and unlock flows share one attribute set of room, actionType, locked and
        // multiSelection across their window-opened, cancelled and error events, so events from
        // one flow carry matching keys.
        factory.createBuilder("LeaveRoomWindowOpened")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("locked", isLocked)
                .setAttr("multiSelection", isMultiSelection)
                .register();
    }

    @Override
    public void leaveRoomCancelled(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection) {
        factory.createBuilder("LeaveRoomCancelled")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("locked", isLocked)
                .setAttr("multiSelection", isMultiSelection)
                .register();
    }

    @Override
    public final void leaveRoomSuccess(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection) {
        factory.createBuilder("LeaveRoom")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("locked", isLocked)
                .setAttr("multiSelection", isMultiSelection)
                .register();
    }

    @Override
    public final void leaveRoomError(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection, AppError error) {
        EventBuilder builder = factory.createBuilder("LeaveRoomError")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("locked", isLocked)
                .setAttr("multiSelection", isMultiSelection);
        appendError(builder, error);
        builder.register();
    }

    @Override
    public void lockRoomWindowOpened(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection) {
        factory.createBuilder("LockRoomWindowOpened")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("locked", isLocked)
                .setAttr("multiSelection", isMultiSelection)
                .register();
    }

    @Override
    public void lockRoomCancelled(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection) {
        factory.createBuilder("LockRoomCancelled")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("locked", isLocked)
                .setAttr("multiSelection", isMultiSelection)
                .register();
    }

    @Override
    public final void lockRoomSuccess(Long roomId, RoomActionType actionType, boolean isMultiSelection, int roomParticipantCount) {
        // Unlike the window, cancel and error events, success takes no isLocked argument and sends
        // no locked attribute. It adds userCount from the participant count passed in.
        factory.createBuilder("LockRoom")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("multiSelection", isMultiSelection)
                .setAttr("userCount", roomParticipantCount)
                .register();
    }

    @Override
    public final void lockRoomError(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection, AppError error) {
        EventBuilder builder = factory.createBuilder("LockRoomError")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("locked", isLocked)
                .setAttr("multiSelection", isMultiSelection);
        appendError(builder, error);
        builder.register();
    }

    @Override
    public void unlockRoomWindowOpened(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection) {
        factory.createBuilder("UnlockRoomWindowOpened")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("locked", isLocked)
                .setAttr("multiSelection", isMultiSelection)
                .register();
    }

    @Override
    public void unlockRoomCancelled(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection) {
        factory.createBuilder("UnlockRoomCancelled")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("locked", isLocked)
                .setAttr("multiSelection", isMultiSelection)
                .register();
    }

    @Override
    public final void unlockRoomSuccess(Long roomId, RoomActionType actionType, boolean isMultiSelection, int roomParticipantCount) {
        // Mirrors lockRoomSuccess: no locked attribute, with userCount added.
        factory.createBuilder("UnlockRoom")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("multiSelection", isMultiSelection)
                .setAttr("userCount", roomParticipantCount)
                .register();
    }

    @Override
    public final void unlockRoomError(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection, AppError error) {
        EventBuilder builder = factory.createBuilder("UnlockRoomError")
                .setAttr("room", roomId)
                .setAttr("actionType", actionType.name())
                .setAttr("locked", isLocked)
                .setAttr("multiSelection", isMultiSelection);
        appendError(builder, error);
        builder.register();
    }

    @Override
    public final void roomsUpdated(int roomCount) {
        // The same count is sent with the event and stored as the rooms user property, so the
        // property holds the count from the latest call.
        factory.createBuilder("RoomsUpdated")
                .setAttr("roomsCount", roomCount)
                .register();
        userProperties.setUserProperty("rooms", roomCount);
    }

    @Override
    public void userPropertiesFromServerUpdated(Map<String, Object> properties) {
        // Copies every server-supplied entry into the user properties as is, in the map's
        // iteration order. The name check runs after the property is stored, so uniqueparticipants
        // is saved even when the flag is not set.
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            final String name = entry.getKey();
            final Object value = entry.getValue();
            userProperties.setUserProperty(name, value);
            // The && short-circuits, so the cast runs only for uniqueparticipants. That value is
            // unboxed with a long cast and must be a Long: any other type throws
            // ClassCastException and null throws NullPointerException, ending the loop with
            // earlier entries already stored. A value of 3 sets have_friends; 0 or less sets
            // nothing and clears nothing.
            if ("uniqueparticipants".equals(name) && (long) value > 0) {
                userProperties.setUserFlag("have_friends");
            }
        }
    }

    @Override
    public final void exitRoom(@Nullable ExitRoomType type) {
        // A null type registers nothing at all, so passing null skips the ExitRoom event.
        if (type != null) {
            factory.createBuilder("ExitRoom")
                    .setAttr("exitRoomType", type.name())
                    .register();
        }
    }

    @Override
    public void activateAppOverPush(PushType type, Long roomId) {
        // Records which push type brought the app forward and the room it refers to. roomId is
        // passed through unchanged.
        factory.createBuilder("ActivateAppOverPush")
                .setAttr("pushType", type.name())
                .setAttr("room", roomId)
                .register();
    }

    @Override
    public void pushReceived(NotificationStatus status, PushType type, long ttlMls) {
        // The time-to-live goes out in whole seconds, truncated as in sessionEnd: 59999 ms reports
        // 59.
        factory.createBuilder("PushReceived")
                .setAttr("status", status.name())
                .setAttr("type", type.name())
                .setAttr("duration", TimeUnit.MILLISECONDS.toSeconds(ttlMls))
                .register();
    }

    @Override
    public void activateAppOverDeepLink(String domain, String name, boolean isValid, String roomName) {
        // All four deep-link values are passed through as given, including isValid, so links with
        // isValid false still produce an event.
        factory.createBuilder("ActivateAppOverDeepLink")
                .setAttr("deepLinkDomain", domain)
                .setAttr("deepLinkName", name)
                .setAttr("deepLinkValid", isValid)
                .setAttr("roomName", roomName)
                .register();
    }

    @Override
    public void branchSession(@Nullable Map<String, String> branchData, @Nullable BranchError branchError, boolean isFirstOpenSession, long mls) {
        // Builds one event from three parts. Each branchData entry becomes an attribute under its
        // own key, error details follow when branchError is non-null, and timeout and duration are
        // always added last.
        EventBuilder builder = factory.createBuilder("BranchSession");
        if (branchData != null) {
            for (Map.Entry<String, String> entry : branchData.entrySet()) {
                builder.setAttr(entry.getKey(), entry.getValue());
            }
        }
        if (branchError != null) {
            // The Branch error code and message are the only error fields here. Unlike
            // appendError, no errorType or errorName is built.
            builder.setAttr("error_code", branchError.getErrorCode());
            builder.setAttr("error_reason", branchError.getMessage());
        }
        builder.setAttr("timeout", isFirstOpenSession);
        // Unlike sessionEnd and pushReceived, mls is sent as raw milliseconds and is not converted
        // to seconds.
        builder.setAttr("duration", mls);
        builder.register();
    }

    @Override
    public void localizationKeyMissing(String keyStr) {
        factory.createBuilder("LocalizationKeyMissing")
                .setAttr("key", keyStr)
                .register();
    }

    @Override
    public void rateUsWindowOpened(int numberOfRate, RateUsSource source) {
        // attempt carries numberOfRate unchanged. All four rate-us events use the same two
        // attributes, so one prompt can be followed from opened to skipped, success or turned off.
        factory.createBuilder("RateUsWindowOpened")
                .setAttr("attempt", numberOfRate)
                .setAttr("source", source.name())
                .register();
    }

    @Override
    public void rateUsSkipped(int numberOfRate, RateUsSource source) {
        factory.createBuilder("RateUsSkipped")
                .setAttr("attempt", numberOfRate)
                .setAttr("source", source.name())
                .register();
    }

    @Override
    public void rateUsSuccess(int numberOfRate, RateUsSource source) {
        factory.createBuilder("RateUsSuccess")
                .setAttr("attempt", numberOfRate)
                .setAttr("source", source.name())
                .register();
    }

    @Override
    public void rateUsTurnedOff(int numberOfRate, RateUsSource source) {
        factory.createBuilder("RateUsTurnedOff")
                .setAttr("attempt", numberOfRate)
                .setAttr("source", source.name())
                .register();
    }

    @Override
    public void applicationTerminated(String appState) {
        // The content state is read from videoChatModel at the moment of the call.
        // getCurrentState() and its getState() must both be non-null, or the call throws before
        // register().
        factory.createBuilder("ApplicationTerminated")
                .setAttr("contentName", videoChatModel.getCurrentState().getState().name())
                .setAttr("appState", appState)
                .register();
    }

    @Override
    public void cameraOpened(OpenCameraFeature feature, CameraType type) {
        factory.createBuilder("CameraOpened")
                .setAttr("feature", feature.name())
                .setAttr("cameraType", type.name())
                .register();
    }

    @Override
    public void cameraClosed(OpenCameraFeature feature, CameraType type) {
        factory.createBuilder("CameraClosed")
                .setAttr("feature", feature.name())
                .setAttr("cameraType", type.name())
                .register();
    }

    @Override
    public void cameraError(OpenCameraFeature feature, CameraType type, String message) {
        factory.createBuilder("CameraError")
                .setAttr("feature", feature.name())
                .setAttr("cameraType", type.name())
                .setAttr("reason", message)
                .register();
    }

    @Override
    public void takeContentFromCamera(OpenCameraFeature feature,
                                      ContentType contentType,
                                      CameraType cameraType,
                                      boolean isFrontCamera,
                                      @Nullable Long duration,
                                      String format,
                                      GalleryItemOrientation orientation) {
        // The camera attribute is front or back, derived from isFrontCamera. The cameraType enum
        // is sent separately.
        EventBuilder builder = factory.createBuilder("TakeContentFromCamera")
                .setAttr("feature", feature.name())
                .setAttr("contentType", contentType.name())
                .setAttr("cameraType", cameraType.name())
                .setAttr("camera", isFrontCamera ? "front" : "back")
                .setAttr("format", format)
                .setAttr("orientation", orientation.name());
        // videoDuration is added only for video content with a known duration. A duration passed
        // with any other content type is dropped.
        if (contentType == ContentType.video && duration != null) {
            builder.setAttr("videoDuration", duration);
        }
        builder.register();
    }

    @Override
    public void galleryOpened(GalleryType type, OpenGalleryFeature feature) {
        factory.createBuilder("GalleryOpened")
                .setAttr("type", type.name())
                .setAttr("feature", feature.name())
                .register();
    }

    @Override
    public void galleryClosed(GalleryType type, OpenGalleryFeature feature) {
        factory.createBuilder("GalleryClosed")
                .setAttr("type", type.name())
                .setAttr("feature", feature.name())
                .register();
    }

    @Override
    public void galleryError(GalleryType type, OpenGalleryFeature feature, String message) {
        factory.createBuilder("GalleryError")
                .setAttr("type", type.name())
                .setAttr("feature", feature.name())
                .setAttr("reason", message)
                .register();
    }

    @Override
    public void selectGalleryItem(GalleryType type,
                                  OpenGalleryFeature feature,
                                  ContentType contentType,
                                  String format,
                                  GalleryItemOrientation orientation,
                                  @Nullable Long duration) {
        EventBuilder builder = factory.createBuilder("SelectGalleryItem")
                .setAttr("galleryType", type.name())
                .setAttr("feature", feature.name())
                .setAttr("contentType", contentType.name())
                .setAttr("type", "photo")
                .setAttr("format", format)
                .setAttr("orientation", orientation.name());
        // Here videoDuration is added whenever duration is non-null, whatever contentType is;
        // takeContentFromCamera also requires video.
        if (duration != null) {
            builder.setAttr("videoDuration", duration);
        }
        builder.register();
    }

    @Override
    public void openStory(OpenStoryType type,
                          int newStoryItems,
                          int roomStoryItems,
                          int conferenceParticipants) {
        factory.createBuilder("OpenStory")
                .setAttr("type", type.name())
                .setAttr("newItems", newStoryItems)
                .setAttr("storyItems", roomStoryItems)
                .setAttr("conferenceParticipantCount", conferenceParticipants)
                .register();
    }

    @Override
    public void closeStory(CloseStoryType type, int newStoryItems, int roomStoryItems) {
        factory.createBuilder("CloseStory")
                .setAttr("type", type.name())
                .setAttr("newItems", newStoryItems)
                .setAttr("storyItems", roomStoryItems)
                .register();
    }

    @Override
    public void tapAddStoryButton(StorySource source, boolean hasCurrentUserStory, int currentUserStoryItems) {
        // The event name depends on the flag. A user who already has a story produces
        // TapRetakeStoryButton, otherwise TapAddStoryButton, both with the same attributes.
        String name = hasCurrentUserStory ? "TapRetakeStoryButton" : "TapAddStoryButton";
        factory.createBuilder(name)
                .setAttr("storyItems", currentUserStoryItems)
                .setAttr("source", source.name())
                .register();
    }

    @Override
    public void tapQuickReplyButton(ReplyTypeButton buttonType, boolean isSelfStory, ContentType contentType, boolean isLive) {
        // new carries isLive and self carries isSelfStory, the same key names used by
        // viewStoryItem.
        factory.createBuilder("TapQuickReplyButton")
                .setAttr("type", buttonType.name())
                .setAttr("self", isSelfStory)
                .setAttr("contentType", contentType.name())
                .setAttr("new", isLive)
                .register();
    }

    @Override
    public void addStory(Long roomId,
                         StoryType contentType,
                         StorySource source,
                         int currentUserStoryItems,
                         int roomParticipantCount,
                         int conferenceParticipants,
                         boolean isDrawn,
                         boolean isZoomed,
                         boolean isRotated,
                         boolean isFiltered,
                         StoryType replyType,
                         int textNumber,
                         int imageNumber,
                         int videoNumber,
                         long duration,
                         long totalSize,
                         @Nullable Long videoRecordingTime,
                         int gifNumber) {
        // Several attributes are derived from textNumber. A value of 0 gives hasText false and
        // hasMultipleText false, 1 gives true and false, and 3 gives true and true, while
        // textCount still carries the raw number. isReply is true exactly when replyType is
        // non-null.
        EventBuilder builder = factory.createBuilder("AddStory")
                .setAttr("room", roomId)
                .setAttr("contentType", contentType.name())
                .setAttr("source", source.name())
                .setAttr("storyItems", currentUserStoryItems)
                .setAttr("roomParticipantCount", roomParticipantCount)
                .setAttr("conferenceParticipantCount", conferenceParticipants)
                .setAttr("hasText", textNumber > 0)
                .setAttr("hasMultipleText", textNumber > 1)
                .setAttr("hasDrawing", isDrawn)
                .setAttr("hasZoom", isZoomed)
                .setAttr("hasRotation", isRotated)
                .setAttr("hasFilter", isFiltered)
                .setAttr("isReply", replyType != null)
                .setAttr("textCount", textNumber)
                .setAttr("photoCount", imageNumber)
                .setAttr("gifCount", gifNumber)
                .setAttr("videoCount", videoNumber)
                .setAttr("uploadDuration", duration)
                .setAttr("mediaSize", totalSize);
        // Optional attributes come after the fixed ones. videoDuration is added only when a
        // recording time is known, and replyOn only for replies, so a non-reply story never
        // carries replyOn.
        if (videoRecordingTime != null) {
            builder.setAttr("videoDuration", videoRecordingTime);
        }
        if (replyType != null) {
            builder.setAttr("replyOn", replyType.name());
        }
        builder.register();
    }

    @Override
    public void cancelAddStory(CancelAddStorySource source, CancelAddStoryType type, int currentUserStoryItems) {
        factory.createBuilder("CancelAddStory")
                .setAttr("source", source.name())
                .setAttr("type", type.name())
                .setAttr("storyItems", currentUserStoryItems)
                .register();
    }

    @Override
    public void addStoryError(StoryType contentType, int currentUserStoryItems, long totalSize, AppError error) {
        // The error event repeats contentType, storyItems and mediaSize from AddStory, so failed
        // and successful uploads share these keys.
        EventBuilder builder = factory.createBuilder("AddStoryError")
                .setAttr("contentType", contentType.name())
                .setAttr("storyItems", currentUserStoryItems)
                .setAttr("mediaSize", totalSize);
        appendError(builder, error);
        builder.register();
    }

    @Override
    public void viewStoryItem(StoryType contentType, boolean isLive, boolean isSelfStory
    ) {
        factory.createBuilder("ViewStoryItem")
                .setAttr("contentType", contentType.name())
                .setAttr("new", isLive)
                .setAttr("self", isSelfStory)
                .register();
    }

    @Override
    public void showNextStoryItem(StoryType currentItemType, int storyItems, int currentItem) {
        // Item counters are passed as given with no range check. Next, previous and pause all use
        // these same three attributes.
        factory.createBuilder("ShowNextStoryItem")
                .setAttr("currentItemType", currentItemType.name())
                .setAttr("storyItems", storyItems)
                .setAttr("currentItem", currentItem)
                .register();
    }

    @Override
    public void showPreviousStoryItem(StoryType currentItemType, int storyItems, int currentItem) {
        factory.createBuilder("ShowPreviousStoryItem")
                .setAttr("currentItemType", currentItemType.name())
                .setAttr("storyItems", storyItems)
                .setAttr("currentItem", currentItem)
                .register();
    }

    @Override
    public void pauseStoryItem(StoryType currentItemType, int storyItems, int currentItem) {
        factory.createBuilder("PauseStoryItem")
                .setAttr("currentItemType", currentItemType.name())
                .setAttr("storyItems", storyItems)
                .setAttr("currentItem", currentItem)
                .register();
    }

    @Override
    public void openStorySettings(StoryType currentItemType, boolean isSelfStory) {
        factory.createBuilder("OpenStorySettings")
                .setAttr("contentType", currentItemType.name())
                .setAttr("self", isSelfStory)
                .register();
    }

    @Override
    public void reportStory(StoryType currentItemType, String nickname) {
        factory.createBuilder("ReportStory")
                .setAttr("contentType", currentItemType.name())
                .setAttr("reason", nickname)
                .register();
    }

    @Override
    public void deleteStory(StoryType currentItemType) {
        factory.createBuilder("DeleteStory")
                .setAttr("contentType", currentItemType.name())
                .register();
    }

    @Override
    public void viewStoryLastFrame(int currentItem, int roomParticipantCount) {
        // The currentItem argument is reported under the storyItems key, next to the participant
        // count.
        factory.createBuilder("ViewStoryLastFrame")
                .setAttr("storyItems", currentItem)
                .setAttr("roomParticipantCount", roomParticipantCount)
                .register();
    }

    @Override
    public void navigateToProfile(OpenProfileSource source) {
        String name = source.name();
        factory.createBuilder("NavigateToProfile")
                .setAttr("source", name)
                .register();
    }

    @Override
    public void openProfile(CameraPermissionState cameraPermissionState, boolean isDisplayNameExists, boolean hasCustomPhoto) {
        // The only enum attribute lowercased before sending. toLowerCase() without arguments uses
        // the default locale.
        String permission = cameraPermissionState.name().toLowerCase();
        factory.createBuilder("OpenProfile")
                .setAttr("cameraPermissionState", permission)
                .setAttr("hasName", isDisplayNameExists)
                .setAttr("hasPhoto", hasCustomPhoto)
                .register();
    }

    @Override
    public void closeProfile(CloseScreenType type) {
        factory.createBuilder("CloseProfile")
                .setAttr("type", type.name())
                .register();
    }

    @Override
    public void editProfilePhoto(boolean hasPhoto) {
        factory.createBuilder("EditProfilePhoto")
                .setAttr("hasPhoto", hasPhoto)
                .register();
    }

    @Override
    public void editProfilePhotoError(EditProfilePhotoErrorType type) {
        factory.createBuilder("EditProfilePhotoError")
                .setAttr("type", type.name())
                .register();
    }

    @Override
    public void takeProfilePhotoError(TakeProfilePhotoType type, AppError error) {
        // The type attribute goes on before appendError, as in every other error event here.
        EventBuilder builder = factory.createBuilder("TakeProfilePhotoError")
                .setAttr("type", type.name());
        appendError(builder, error);
        builder.register();
    }

    @Override
    public void takeProfilePhoto(TakeProfilePhotoType type, boolean isFaceDetected, boolean isFaceDetectionEnabled, boolean isFaceDetectionReady) {
        // faceDetectionSupported carries isFaceDetectionReady. The three face-detection booleans
        // are attached independently.
        factory.createBuilder("TakeProfilePhoto")
                .setAttr("type", type.name())
                .setAttr("faceDetected", isFaceDetected)
                .setAttr("faceDetectionEnabled", isFaceDetectionEnabled)
                .setAttr("faceDetectionSupported", isFaceDetectionReady)
                .register();
    }

    @Override
    public void retakeProfilePhoto(ProfilePhotoSource source, RetakeProfilePhotoType type) {
        factory.createBuilder("RetakeProfilePhoto")
                .setAttr("photoSource", source.name())
                .setAttr("type", type.name())
                .register();
    }

    @Override
    public void cancelEditProfilePhoto(ProfilePhotoSource source, CloseScreenType type, CancelEditProfilePhotoState state) {
        factory.createBuilder("CancelEditProfilePhoto")
                .setAttr("photoSource", source.name())
                .setAttr("type", type.name())
                .setAttr("state", state.name())
                .register();
    }

    @Override
    public void saveProfilePhotoError(ProfilePhotoSource source, int avatarId, AppError error) {
        // avatarId is sent for every photo source, not only for avatar.
        EventBuilder builder = factory.createBuilder("SaveProfilePhotoError")
                .setAttr("photoSource", source.name())
                .setAttr("avatarId", avatarId);
        appendError(builder, error);
        builder.register();
    }

    @Override
    public void saveProfilePhoto(ProfilePhotoSource source, int avatarId) {
        factory.createBuilder("SaveProfilePhoto")
                .setAttr("photoSource", source.name())
                .setAttr("avatarId", avatarId)
                .register();
        // A saved photo sets has_profilePhoto and the general has_profile flag, which
        // saveProfileName also sets.
        userProperties.setUserFlag("has_profilePhoto");
        userProperties.setUserFlag("has_profile");
        // Adds one more flag naming where the photo came from. A source constant without a case
        // here adds nothing extra. A null source never reaches this switch, since source.name()
        // above throws first.
        switch (source) {
            case gallery:
                userProperties.setUserFlag("has_profilePhotoFromGallery");
                break;
            case camera:
                userProperties.setUserFlag("has_profilePhotoFromCamera");
                break;
            case avatar:
                userProperties.setUserFlag("has_profilePhotoFromAnimalGallery");
                break;
        }
    }

    @Override
    public void editProfileName(boolean isDisplayNameChanged) {
        factory.createBuilder("EditProfileName")
                .setAttr("hasName", isDisplayNameChanged)
                .register();
    }

    @Override
    public void saveProfileName(int displayNameLength) {
        // Only the length of the name is reported, not the name itself.
        factory.createBuilder("SaveProfileName")
                .setAttr("length", displayNameLength)
                .register();
        // Together with saveProfilePhoto, this means has_profile ends up set after either a name
        // or a photo is saved.
        userProperties.setUserFlag("has_profileName");
        userProperties.setUserFlag("has_profile");
    }

    @Override
    public void saveProfileNameError(AppError error) {
        EventBuilder builder = factory.createBuilder("SaveProfileNameError");
        appendError(builder, error);
        builder.register();
    }

    @Override
    public void cancelEditProfileName(CloseScreenType type, CancelEditProfileNameState state) {
        factory.createBuilder("CancelEditProfileName")
                .setAttr("type", type.name())
                .setAttr("state", state.name())
                .register();
    }

    @Override
    public void showAvatarGallery() {
        // source is the fixed string profile for both the open and the close event.
        factory.createBuilder("ShowAvatarGallery")
                .setAttr("source", "profile")
                .register();
    }

    @Override
    public void closeAvatarGallery() {
        factory.createBuilder("CloseAvatarGallery")
                .setAttr("source", "profile")
                .register();
    }

    @Override
    public void flush() {
        // Delegates to the factory; this class holds no events of its own.
        factory.flush();
    }

    /**
     * Adds the three error attributes to the builder in place. A null appError leaves the builder
     * untouched, so the caller still registers an event without error fields.
     */
    protected static void appendError(EventBuilder builder, AppError appError) {
        if (appError != null) {
            // getType() must return a non-null enum; its constant name becomes errorType.
            final String errorType = appError.getType().name();
            builder.setAttr("errorType", errorType);
            final String errorReason = getErrorReason(appError);
            builder.setAttr("errorReason", errorReason);
            // errorName joins type and reason with an underscore: type T and reason R give T_R,
            // and an unrecognised reason gives T_undefined.
            builder.setAttr("errorName", errorType + "_" + errorReason);
        }
    }

    protected static String getErrorReason(AppError error) {
        // Only two reason kinds yield text: a CloudObjAtom gives its value and a ReasonValidation
        // gives its error code. Anything else maps to undefined, including null, because
        // instanceof is false for null.
        final Object reason = error.getReason();
        if (reason instanceof CloudObjAtom) {
            return ((CloudObjAtom) reason).getValue();
        } else if (reason instanceof ReasonValidation) {
            return ((ReasonValidation) reason).getErrorCode();
        } else {
            return "undefined";
        }
    }

}

/*
 * Declares the business analytics events the app can report, one method per event, together with
 * the enums that list the allowed values of their arguments. Callers pass enum constants, counts,
 * room ids, flags and errors, and no method returns a value. StoryType also converts the story
 * model's own type into its reported form, giving null for no type. The story editor presenter is
 * one caller: it fills addStory and addStoryError from the result of a publish.
 */
package com.rennenor.hi25.stats;

import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.AppError;

import io.branch.referral.BranchError;

import java.util.Locale;
import java.util.Map;

/**
 * Business analytics events. Enum constants are sent by name(), so renaming one changes the
 * reported value.
 */
public interface BusinessAnalyticsTracker {

    enum AppState {
        killed, background, foreground
    }

    /**
     * DEFAULT is the one upper-case constant in this interface, so it is reported as "DEFAULT"
     * while every other value goes out in lower case.
     */
    enum CameraPermissionState {
        DEFAULT, granted, denied, unauthorised
    }

    enum CameraType {
        internal
    }

    /**
     * Passed with CancelAddStoryType to cancelAddStory.
     */
    enum CancelAddStorySource {
        camera, gallery, editor
    }

    enum CancelAddStoryType {
        back, button
    }

    enum CancelEditProfileNameState {
        saveDisabled, saveEnabled
    }

    enum CancelEditProfilePhotoState {
        cameraStart, photoBlocked, photoCheck, photoReview, photoTake, saveError
    }

    enum CheckPermissionSource {
        profile, addStory
    }

    /**
     * Shared by closeProfile and by the events that cancel editing of the profile photo and name.
     */
    enum CloseScreenType {
        back, button
    }

    enum CloseStoryType {
        back, background, close, end, next, server, unknown
    }

    enum ContentType {
        photo, video
    }

    enum DeviceOrientationType {
        portrait, landscape, faceUp, faceDown
    }

    enum EditProfilePhotoErrorType {
        cameraFailure, cameraPermissionDenied
    }

    enum EnterRoomUiErrorReason {
        conferenceFull
    }

    enum ExitRoomType {
        back, backButton, background, blocked, endStory, reviewed, server, switchRoom, unknown
    }

    enum GalleryItemOrientation {
        portrait, landscape
    }

    enum GalleryType {
        internal, system
    }

    enum InvitePosition {
        emptyRoom, roomList, roomListButton
    }

    enum InviteSource {
        emptyRoom, home
    }

    enum NavigationToRoomMethod {
        connect, create, join
    }

    /**
     * NavigationToRoomMethodSource and NavigationToRoomMethod always travel together in one
     * navigateToRoom call.
     */
    enum NavigationToRoomMethodSource {
        auto, deepLink, push, user
    }

    enum NotificationStatus {
        shown, skipped
    }

    enum OpenCameraFeature {
        story
    }

    enum OpenGalleryFeature {
        avatar, story
    }

    enum OpenProfileSource {
        roomList
    }

    enum OpenStoryType {
        user
    }

    enum ProfilePhotoSource {
        gallery, camera, avatar
    }

    /**
     * Passed both to pushReceived and to activateAppOverPush, so the same push kind is reported on
     * receipt and on activation.
     */
    enum PushType {
        unknown, promo, connectedToRoom, friendOnline, pingToRoom, message, addedToRoom, addToRoom, addStory
    }

    enum RateUsSource {
        endConference, menuItem, toolbarIcon
    }

    enum ReplyTypeButton {
        camera, text, draw
    }

    enum RetakeProfilePhotoType {
        blocked, retake
    }

    enum RoomActionType {
        longPress, swipe
    }

    enum SearchFocusSource {
        button, search
    }

    enum SessionSource {
        user, push, deepLink
    }

    /**
     * Used by tapAddStoryButton and addStory; StoryEditorContract.CreateStoryParameters supplies
     * it as the started source.
     */
    enum StorySource {
        camera, gallery, reply, share
    }

    enum TakeProfilePhotoType {
        button, camera, gallery
    }

    /**
     * Lower-case mirror of the story model's StoryType: getFromStoryType maps by name, so each
     * model constant needs a constant here with the same name in lower case.
     */
    enum StoryType {
        photo, video, unsupported;

        /**
         * Null for null, e.g. when a story replies to nothing.
         */
        public static StoryType getFromStoryType(com.ralvilin.videchat.model.story.StoryType type) {
            return type == null ? null : valueOf(type.name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Still part of the interface, so every implementation must keep providing it while it is
     * deprecated.
     */
    @Deprecated
    void appOpened(String launchSource, boolean isFirstOpenSession);
    void appInit(boolean isInstall, boolean isUpdate, boolean isCrash, String prevVer);
    void sessionStart(SessionSource sessionSource, boolean coldStart);
    void sessionEnd(long durationMls);
    void registerCrash();
    void appReady();
    void registrationSuccess();
    void registrationError(AppError error);
    void signIn(UserBean user);
    void signOff();
    void openToolbarMenu();
    void cancelToolbarMenu();
    void goToPrivacyPolicy();
    void goToTermsOfService();
    void searchStart(SearchFocusSource source);
    void searchValidationError(AppError error);
    /**
     * Room ids are boxed Long throughout, while participant and item counts are primitive ints.
     */
    void joinRoomSuccess(Long roomId, int roomParticipantCount);
    void joinRoomError(Long roomId, AppError error);
    void permissionAsked(String permissionName, CheckPermissionSource source);
    void permissionGranted(String permissionName, CheckPermissionSource source);
    void permissionDenied(String permissionName, CheckPermissionSource source);
    void permissionGoToSettingsOpened(String permissionName, CheckPermissionSource source);
    void navigateToRoom(NavigationToRoomMethodSource source, NavigationToRoomMethod method);
    void enterRoomSuccess(Long roomId, boolean alreadyInRoom);
    void enterRoomUiError(Long roomId, EnterRoomUiErrorReason uiErrorReason);
    void createRoomSuccess(Long roomId, String roomName);
    void createRoomError(String roomName, AppError error);
    void connectRoomSuccess(Long roomId, int roomParticipantCount, boolean hot);
    void inviteWindowOpened(InviteSource source, InvitePosition position);
    void inviteSuccess(InviteSource source, String anyDestination, InvitePosition position);
    /**
     * The leave, lock and unlock groups each have four events with the same leading arguments:
     * window opened, cancelled, success and error, the error one adding an AppError.
     */
    void leaveRoomWindowOpened(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection);
    void leaveRoomCancelled(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection);
    void leaveRoomSuccess(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection);
    void leaveRoomError(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection, AppError error);
    void lockRoomWindowOpened(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection);
    void lockRoomCancelled(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection);
    /**
     * Unlike the other lock events, success reports the room's participant count in place of
     * isLocked, as unlockRoomSuccess does.
     */
    void lockRoomSuccess(Long roomId, RoomActionType actionType, boolean isMultiSelection, int roomParticipantCount);
    void lockRoomError(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection, AppError error);
    void unlockRoomWindowOpened(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection);
    void unlockRoomCancelled(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection);
    void unlockRoomSuccess(Long roomId, RoomActionType actionType, boolean isMultiSelection, int roomParticipantCount);
    void unlockRoomError(Long roomId, RoomActionType actionType, boolean isLocked, boolean isMultiSelection, AppError error);
    void roomsUpdated(int roomCount);
    void userPropertiesFromServerUpdated(Map<String, Object> properties);
    void exitRoom(ExitRoomType type);
    void activateAppOverPush(PushType type, Long roomId);
    /**
     * ttlMls is a primitive long and so always has a value, unlike the boxed Long durations of the
     * camera and gallery events.
     */
    void pushReceived(NotificationStatus status, PushType type, long ttlMls);
    void activateAppOverDeepLink(String domain, String name, boolean isValid, String roomName);
    /**
     * Carries the Branch session data and its BranchError in one event, together with the
     * first-open flag.
     */
    void branchSession(Map<String, String> branchData, BranchError branchError, boolean isFirstOpenSession, long mls);
    void localizationKeyMissing(String keyStr);
    void rateUsWindowOpened(int numberOfRate, RateUsSource source);
    void rateUsSkipped(int numberOfRate, RateUsSource source);
    void rateUsSuccess(int numberOfRate, RateUsSource source);
    void rateUsTurnedOff(int numberOfRate, RateUsSource source);
    void applicationTerminated(String appState);
    void cameraOpened(OpenCameraFeature feature, CameraType type);
    void cameraClosed(OpenCameraFeature feature, CameraType type);
    void cameraError(OpenCameraFeature feature, CameraType type, String message);
    /**
     * Camera and gallery content events share ContentType, GalleryItemOrientation and a format
     * string, and take duration as a boxed Long.
     */
    void takeContentFromCamera(OpenCameraFeature feature, ContentType contentType, CameraType cameraType, boolean isFrontCamera, Long duration, String format, GalleryItemOrientation orientation);
    void galleryOpened(GalleryType type, OpenGalleryFeature feature);
    void galleryClosed(GalleryType type, OpenGalleryFeature feature);
    void galleryError(GalleryType type, OpenGalleryFeature feature, String message);
    void selectGalleryItem(GalleryType type, OpenGalleryFeature feature, ContentType contentType, String format, GalleryItemOrientation orientation, Long duration);
    void openStory(OpenStoryType type, int newStoryItems, int roomStoryItems, int conferenceParticipants);
    void closeStory(CloseStoryType type, int newStoryItems, int roomStoryItems);
    void tapAddStoryButton(StorySource source, boolean hasCurrentUserStory, int currentUserStoryItems);
    void tapQuickReplyButton(ReplyTypeButton buttonType, boolean isSelfStory, ContentType contentType, boolean isLive);
    /**
     * StoryEditorPresenter fills this after a successful publish: currentUserStoryItems is the
     * count StoriesModel gives for the room, duration is the current time in milliseconds minus
     * the request's created value, totalSize is the content length in bytes, and replyType is null
     * when the story replies to nothing.
     */
    void addStory(Long roomId, StoryType contentType, StorySource source, int currentUserStoryItems, int roomParticipantCount, int conferenceParticipants, boolean isDrawn, boolean isZoomed, boolean isRotated, boolean isFiltered, StoryType replyType, int textNumber, int imageNumber, int videoNumber, long duration, long totalSize, Long videoRecordingTime, int gifNumber);
    void cancelAddStory(CancelAddStorySource source, CancelAddStoryType type, int currentUserStoryItems);
    /**
     * Sent by the same presenter when publishing fails, with the same item count and byte size as
     * addStory.
     */
    void addStoryError(StoryType contentType, int currentUserStoryItems, long totalSize, AppError error);
    void viewStoryItem(StoryType contentType, boolean isLive, boolean isSelfStory);
    void showNextStoryItem(StoryType currentItemType, int storyItems, int currentItem);
    void showPreviousStoryItem(StoryType currentItemType, int storyItems, int currentItem);
    void pauseStoryItem(StoryType currentItemType, int storyItems, int currentItem);
    void openStorySettings(StoryType currentItemType, boolean isSelfStory);
    void reportStory(StoryType currentItemType, String nickname);
    void deleteStory(StoryType currentItemType);
    void viewStoryLastFrame(int currentItem, int roomParticipantCount);
    void navigateToProfile(OpenProfileSource source);
    void openProfile(CameraPermissionState cameraPermissionState, boolean isDisplayNameExists, boolean hasCustomPhoto);
    void closeProfile(CloseScreenType type);
    void editProfilePhoto(boolean hasPhoto);
    void editProfilePhotoError(EditProfilePhotoErrorType type);
    void takeProfilePhotoError(TakeProfilePhotoType type, AppError error);
    /**
     * Reports face detection as three separate flags: whether a face was found, whether detection
     * was on, and whether it was ready.
     */
    void takeProfilePhoto(TakeProfilePhotoType type, boolean isFaceDetected, boolean isFaceDetectionEnabled, boolean isFaceDetectionReady);
    void retakeProfilePhoto(ProfilePhotoSource source, RetakeProfilePhotoType type);
    void cancelEditProfilePhoto(ProfilePhotoSource source, CloseScreenType type, CancelEditProfilePhotoState state);
    void saveProfilePhotoError(ProfilePhotoSource source, int avatarId, AppError error);
    void saveProfilePhoto(ProfilePhotoSource source, int avatarId);
    void editProfileName(boolean isDisplayNameChanged);
    void saveProfileName(int displayNameLength);
    void saveProfileNameError(AppError error);
    void cancelEditProfileName(CloseScreenType type, CancelEditProfileNameState state);
    void showAvatarGallery();
    void closeAvatarGallery();
    void flush();
}
